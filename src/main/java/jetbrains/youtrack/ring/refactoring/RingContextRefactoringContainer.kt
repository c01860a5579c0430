/*
 * Spring bean that groups every injected RingContextRefactoringList under a fixed display name.
 */
package jetbrains.youtrack.ring.refactoring

import jetbrains.youtrack.refactoring.RefactoringContainer
import jetbrains.youtrack.refactoring.RingContextRefactoringList
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component("ringContextRefactoringContainer")
class RingContextRefactoringContainer : RefactoringContainer {

    /**
     * Spring fills this with all beans of that type; reading it before injection throws.
     */
    @Autowired
    override lateinit var refactoringLists: List<RingContextRefactoringList>

    override val name = "Hub context aware refactorings"
}
