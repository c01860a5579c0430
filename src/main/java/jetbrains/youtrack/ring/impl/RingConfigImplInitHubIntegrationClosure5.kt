package jetbrains.youtrack.ring.impl

import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.ring.refactoring.getRingContextRefactoringContainer

/**
 * Applies the Hub context refactorings that are not applied yet, in their listed order; each one
 * marks itself applied.
 */
internal object RingConfigImplInitHubIntegrationClosure5 : Function0<Unit> {
    override fun invoke() {
        getRingContextRefactoringContainer().refactoringLists.flatMap { it.refactorings }.forEach { refactoring ->
            if (refactoring.requireTnx()) {
                transactional { if (refactoring.shouldApply()) refactoring.apply() }
            } else if (transactional { refactoring.shouldApply() }) {
                refactoring.apply()
            }
        }
    }
}
