/*
 * Keeps an issue's estimate in step with its subtasks when the issue is updated without changing
 * project. If time tracking is enabled with an estimate field and that field goes from a positive
 * value to empty or zero, it is refilled with the sum of the subtasks' estimates, and then
 * calculateUnderEstimation runs on the issue.
 */
package jetbrains.youtrack.timetracking.persistence.listeners

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.gaprest.db.util.asIterable
import jetbrains.youtrack.persistent.subtasks
import jetbrains.youtrack.timetracking.periodFieldType
import jetbrains.youtrack.timetracking.persistence.calculateUnderEstimation
import jetbrains.youtrack.timetracking.persistence.timeTrackingSettings

import kotlinx.dnq.listener.XdEntityListener

class ResetEstimationValueListener : XdEntityListener<XdIssue> {
    override fun updatedSyncBeforeConstraints(old: XdIssue, current: XdIssue) {
        // A moved issue is left alone here, so neither the refill nor the under-estimation call
        // below runs for it.
        if (old.project != current.project) {
            return
        }

        val timeTrackingSettings = current.project.timeTrackingSettings
        val estimate = timeTrackingSettings.takeIf { it.enabled }?.estimate ?: return
        val oldValue = periodFieldType.getValueInMinutes(old, estimate.prototype) ?: 0
        val newValue = periodFieldType.getValueInMinutes(current, estimate.prototype) ?: 0

        // Only clearing a positive value triggers the refill: 120 to empty becomes the subtask
        // sum, while 30 to 60 keeps 60.
        if (oldValue > 0 && newValue == 0) {
            val recalculatedValue = estimate.prototype.collectValues(current.subtasks.asIterable())
            periodFieldType.setValueInMinutes(current, estimate.prototype, recalculatedValue, false)
        }
        current.calculateUnderEstimation()
    }
}
