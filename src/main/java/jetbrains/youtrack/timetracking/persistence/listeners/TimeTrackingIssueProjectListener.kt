/*
 * Reconciles spent time when a non-draft issue moves to another project, based on whether each
 * project's settings track spent time. If both track it with different fields, the issue is
 * recalculated. If only the old one did and the new project lacks that field, the issue's old
 * spent minutes are taken off its parent and the parent's under-estimation is recomputed. If only
 * the new one tracks it, the issue is recalculated, passing whether the old project lacked that
 * field.
 */
package jetbrains.youtrack.timetracking.persistence.listeners

import jetbrains.charisma.customfields.persistence.getProjectCustomField
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.timetracking.periodFieldType
import jetbrains.youtrack.timetracking.persistence.XdTimeTrackingSettings
import jetbrains.youtrack.timetracking.persistence.calculateUnderEstimation
import jetbrains.youtrack.timetracking.persistence.recalculate
import jetbrains.youtrack.timetracking.persistence.timeTrackingSettings

import kotlinx.dnq.listener.XdEntityListener
import kotlinx.dnq.util.hasChanges

class TimeTrackingIssueProjectListener : XdEntityListener<XdIssue> {
    override fun updatedSyncBeforeConstraints(old: XdIssue, current: XdIssue) {
        if (current.isDraft || !current.hasChanges(XdIssue::project)) {
            return
        }

        val tts = current.project.timeTrackingSettings
        val oldTts = old.project.timeTrackingSettings

        when {
            oldTts.hasSpentTime -> when {
                tts.hasSpentTime -> if (tts.spentTime != oldTts.spentTime) current.recalculate(false)
                else -> {
                    val prototype = oldTts.spentTime!!.prototype
                    val customField = current.project.getProjectCustomField(prototype)
                    if (customField == null) {
                        current.parent?.let { parent ->
                            val parentTts = parent.project.timeTrackingSettings
                            if (parentTts.hasSpentTime) {
                                val parentSpentTime = periodFieldType.getValueInMinutes(parent, parentTts.spentTime!!.prototype) ?: 0
                                val oldSpentTime = periodFieldType.getValueInMinutes(old, prototype) ?: 0
                                // The difference is floored at zero: a parent with 90 minutes and
                                // an issue with 120 ends at 0, not -30.
                                periodFieldType.setValueInMinutes(parent, parentTts.spentTime!!.prototype, (parentSpentTime - oldSpentTime).takeIf { it > 0 }
                                        ?: 0, true)
                                parent.calculateUnderEstimation()
                            }
                        }
                    }
                }
            }

            tts.hasSpentTime -> {
                val customField = old.project.getProjectCustomField(tts.spentTime!!.prototype)
                current.recalculate(customField == null)
            }
        }
    }

    /**
     * Counts spent time only when tracking is enabled and a spent-time field is set, which is what
     * makes the !! dereferences above hold.
     */
    private val XdTimeTrackingSettings.hasSpentTime get() = enabled && spentTime != null
}
