/*
 * Keeps an issue's spent time field equal to the running total of its work item durations. Each
 * add, edit and delete is applied as a delta to the stored minute value. Creating a work item also
 * records it as the creator's last created item in their time tracking profile.
 */
package jetbrains.youtrack.timetracking.persistence.listeners

import jetbrains.teamsys.dnq.runtime.util.DnqUtils
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.timetracking.periodFieldType
import jetbrains.youtrack.timetracking.scaleService
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import jetbrains.youtrack.timetracking.persistence.calculateUnderEstimation
import jetbrains.youtrack.timetracking.persistence.timeTrackingSettings
import jetbrains.youtrack.timetracking.plugin.profile.TimeTrackingProfileService

import kotlinx.dnq.listener.XdEntityListener
import kotlinx.dnq.toXd

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
class IssueWorkItemsListener : XdEntityListener<XdIssueWorkItem> {
    @Autowired
    private lateinit var timeTrackingProfileService: TimeTrackingProfileService

    override fun addedSyncBeforeConstraints(added: XdIssueWorkItem) {
        // The duration is counted only for issues that already exist or are drafts; a new
        // non-draft issue skips it. The profile update below runs either way.
        if (!added.issue.isNew || added.issue.isDraft) {
            updateSpentTime(added.issue, added.duration)
        }
        timeTrackingProfileService.getTimeTrackingProfile(added.creator).lastCreatedWorkItem = added
    }

    override fun updatedSyncBeforeConstraints(old: XdIssueWorkItem, current: XdIssueWorkItem) {
        // Only the difference is applied: changing an item from 30 to 45 adds 15, and from 45 to
        // 30 subtracts 15.
        updateSpentTime(current.issue, current.duration - old.duration)
    }

    override fun removedSyncBeforeConstraints(removed: XdIssueWorkItem) {
        // reload the issue through its persistent id
        val issue = DnqUtils.fromPersistentId(DnqUtils.toPersistentId((removed.issue.entity))).toXd<XdIssue>()
        updateSpentTime(issue, -removed.duration)
    }

    private fun updateSpentTime(issue: XdIssue, delta: Int) {
        // Nothing changes during scaling, on removed issues, or when the project has tracking
        // disabled or no spent time field.
        if (!scaleService.isScaling && !issue.isRemoved && issue.project.timeTrackingSettings.enabled) {
            issue.project.timeTrackingSettings.spentTime?.let {
                // A missing value counts as 0. A result of zero or less clears the field: with 20
                // stored and a 30-long item removed, -10 becomes null.
                val currentSpentTime = periodFieldType.getValueInMinutes(issue, it.prototype) ?: 0
                val newSpentTime = currentSpentTime + delta
                periodFieldType.setValueInMinutes(issue, it.prototype, if (newSpentTime > 0) newSpentTime else null, true)
                // Under-estimation is recalculated after every spent time change made here.
                issue.calculateUnderEstimation()
            }
        }
    }
}
