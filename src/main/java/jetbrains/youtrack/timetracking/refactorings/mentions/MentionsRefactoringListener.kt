/*
 * On each application state change into RUNNING, opens a transaction, builds the mentions
 * refactoring and applies it only when its shouldApply() check passes.
 */
package jetbrains.youtrack.timetracking.refactorings.mentions

import jetbrains.youtrack.api.application.ApplicationState
import jetbrains.youtrack.api.application.ApplicationStateListener
import jetbrains.youtrack.core.legacy.transactional
import org.springframework.stereotype.Component

@Component
class MentionsRefactoringListener : ApplicationStateListener {
    override fun changed(newState: ApplicationState) {
        // Every other state is ignored.
        if (newState == ApplicationState.RUNNING) {
            transactional {
                RefactoringProcessEntityMentions().apply {
                    if (shouldApply()) apply()
                }
            }
        }
    }
}
