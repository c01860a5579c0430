/*
 * Holds the refactoring lists found among the beans, dropping the ring-context ones; the property
 * looks the bean up by name.
 */
package jetbrains.youtrack.refactoring

import jetbrains.springframework.configuration.runtime.ServiceLocator
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

/**
 * Looked up in the service locator on every read.
 */
val pluggedRefactoringContainer: RefactoringContainer
    get() = ServiceLocator.getBean("pluggedRefactoringContainer") as RefactoringContainer

/**
 * The refactoring lists the modules plug in as beans, except the ring-context ones.
 */
@Component("pluggedRefactoringContainer")
class PluggedRefactoringContainer : RefactoringContainer {
    @Autowired(required = false)
    private var allLists: List<RefactoringList> = emptyList()

    /**
     * Filtered again on each read, so only lists that are not RingContextRefactoringList come out.
     */
    override val refactoringLists: List<RefactoringList>
        get() = allLists.filter { it !is RingContextRefactoringList }

    override val name = "Plugged refactorings"
}
