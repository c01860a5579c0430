/*
 * One-off migration that switches on the underestimation listener bean and then marks itself
 * applied.
 */
package jetbrains.youtrack.timetracking.refactorings

import java.util.Locale

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.refactoring.XdRefactoring

class RefactoringCalculateUnderestimationForIssues : XdRefactoring() {
    override fun apply() {
        val calculateUnderestimationListenerName = CalculateUnderestimationListener::class.java.simpleName
        with(calculateUnderestimationListenerName) {
            // The bean name is the class's simple name with its first character lowercased, e.g.
            // CalculateUnderestimationListener becomes calculateUnderestimationListener; the cast
            // fails if the bean found has another type.
            val beanName = take(1).toLowerCase(Locale.ROOT) + drop(1)
            (ServiceLocator.getBean(beanName) as CalculateUnderestimationListener).enabled = true
        }
        markApplied()
    }
}
