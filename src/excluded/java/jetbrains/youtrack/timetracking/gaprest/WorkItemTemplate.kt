/*
 * Supplies read-only default values for a new work item on an issue: the logged-in user as author,
 * a duration from WorkItemTemplateDurationClosure2, the current time passed through
 * toMidnightInUTC as the date, and the type of the previous work item. Each value comes from a
 * readOnlyDelegate block, and the template can be read exactly when the issue itself can be
 * accessed.
 */
package jetbrains.youtrack.timetracking.gaprest

import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.Issue
import jetbrains.charisma.persistent.loggedInUser
import jetbrains.gap.resource.metadata.DelegateProvider
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.timetracking.periodField.DurationValue
import jetbrains.youtrack.timetracking.persistence.getTimeTrackingSettings
import jetbrains.youtrack.timetracking.persistence.toMidnightInUTC
import kotlinx.dnq.query.contains

class WorkItemTemplate(private val lastWorkItem: IssueWorkItem?, private val issue: Issue) : DelegateProvider<WorkItemTemplate>() {
    override val id = "workItemTemplate"
    val author: User by readOnlyDelegate { XodusDatabase.wrap(User::class.java, loggedInUser) as User }
    val duration: DurationValue by readOnlyDelegate {
        WorkItemTemplateDurationClosure2()
    }
    val date: Long by readOnlyDelegate {
        System.currentTimeMillis().toMidnightInUTC()
    }
    // The last work item's type, offered only while the project still has it among its work item types
    val type: WorkItemType? by readOnlyDelegate {
        // The result is null when there is no last work item or when that item has no type.
        getTimeTrackingSettings(issue.xdEntity.project)
                .workItemTypes.let { workItemTypes ->
                    lastWorkItem?.type?.let { type ->
                        if (type.xdEntity in workItemTypes) XodusDatabase.wrap(WorkItemType::class.java, type.entity) as WorkItemType else null
                    }
                }
    }

    override fun canAccess() = issue.canAccess()

    /**
     * Always false, so the template cannot be written back through the API.
     */
    override fun canUpdate() = false
}
