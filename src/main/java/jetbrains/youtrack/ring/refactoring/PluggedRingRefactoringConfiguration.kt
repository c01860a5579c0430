/*
 * A Spring configuration that publishes a refactoring list bean. The list holds exactly one entry,
 * the refactoring that clears all Hub mapping data.
 */
package jetbrains.youtrack.ring.refactoring

import jetbrains.youtrack.refactoring.RefactoringList
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class PluggedRingRefactoringConfiguration {

    @Bean
    open fun ringPluggedRefactoringsList(): RefactoringList {
        return RefactoringList().apply {
            refactorings = arrayListOf(RefactoringCleanUpAllRingData())
        }
    }

}
