/*
 * Runs every injected reusable event refactoring in ascending ordinal order when the application
 * starts, and records whether any of them reported being applied. It lists the issue link
 * prototype listener as a dependency.
 */
package jetbrains.youtrack.event.refactoring.reusable

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.application.AppLifecycleListener
import jetbrains.youtrack.core.annotations.LocalScoped
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
@LocalScoped
class EventRecoveryInit : AppLifecycleListener {

    @Autowired
    private lateinit var refactorings : List<ReusableEventRefactoring>

    override val dependencies: List<AppLifecycleListener> get() {
        return listOf<AppLifecycleListener>(
                ServiceLocator.getBean("issueLinkPrototypeInit") as AppLifecycleListener
        )
    }

    override fun start() {
        // The call sits left of || so every refactoring still runs after an earlier one returned
        // true.
        wasRecovered = refactorings.sortedBy { it.ordinal }.fold(false) {
            wasApplied, refactoring -> refactoring.applyReusable() || wasApplied
        }
    }

    final var wasRecovered = false
        private set
}
