/*
 * Validates and reacts to edits of time tracking settings. Before constraints are checked, the
 * conditional-field rule runs. After the update, a change matched by the first closure recounts
 * spent time for the project's issues. Otherwise, a change matched by the second closure schedules
 * a recalculation of the project's underestimation.
 */
package jetbrains.youtrack.timetracking.persistence.listeners

import jetbrains.charisma.persistence.customfields.userActionJobContainer
import jetbrains.exodus.database.exceptions.ConstraintsValidationException
import jetbrains.exodus.database.exceptions.UserConstraintValidationException
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.timetracking.periodField.RecalculateIssuesSpentTime
import jetbrains.youtrack.timetracking.persistence.XdTimeTrackingSettings
import jetbrains.youtrack.timetracking.persistence.calculateUnderEstimation
import kotlinx.dnq.listener.XdEntityListener
import kotlinx.dnq.util.hasChanges

class TimeTrackingSettingsListener : XdEntityListener<XdTimeTrackingSettings> {

    /*
     * Conditional spent time / estimate fields are rejected while time tracking
     * is enabled and silently dropped while it is disabled.
     */
    override fun updatedSyncBeforeConstraints(old: XdTimeTrackingSettings, current: XdTimeTrackingSettings) {
        if (current.spentTime?.condition != null || current.estimate?.condition != null) {
            if (current.enabled)
                // Throwing here aborts the update before either field is cleared.
                throw ConstraintsValidationException(UserConstraintValidationException(localizer.localizedMsg("TimeTrackingSettingsListener.cant_use_conditional")))

            // Both fields are cleared even when only one of them carried a condition.
            current.spentTime = null
            current.estimate = null
        }
    }

    override fun updatedSync(old: XdTimeTrackingSettings, current: XdTimeTrackingSettings) {
        // The first check takes priority, so when both closures report changes only the full
        // recount is scheduled.
        if (old.hasChanges(TimeTrackingSettingsListenerUpdatedSyncClosure)) {
            recalculateAll(current)
        } else if (old.hasChanges(TimeTrackingSettingsListenerUpdatedSyncClosure2)) {
            userActionJobContainer.submitJobIfAbsent("Recalculate 'underestimation' for project ${current.project.name} on estimation field change", arrayOf(current)) {
                // The job body opens its own transaction with transactional before touching the
                // project.
                transactional {
                    current.project.calculateUnderEstimation()
                }
            }
        }
    }

    private fun recalculateAll(current: XdTimeTrackingSettings) {
        // Nothing happens when no spent time field is set, and also nothing while tracking is
        // disabled.
        val spentTime = current.spentTime ?: return
        if (current.enabled) {
            // Requires a logged-in user as the job author; without one the listener throws a
            // RuntimeException.
            val author = xdLoggedInUserOrNull
                    ?: throw RuntimeException("Could not start spent time refactoring due to undefined refactoring author")
            userActionJobContainer.submitOrReplaceTransactionalSafeSilentJob(author, "Recount spent time for issues in project ${current.project.name}", arrayOf(current)) {
                // The spent time field is captured above, so the job uses the value read at
                // submission time.
                RecalculateIssuesSpentTime(spentTime).run()
            }
        }
    }
}
