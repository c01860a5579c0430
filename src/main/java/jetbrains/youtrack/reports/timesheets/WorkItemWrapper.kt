package jetbrains.youtrack.reports.timesheets

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem

/**
 * A work item and the issue it counts for (the issue itself, or the parent it is summed up to).
 */
data class WorkItemWrapper(val workItem: XdIssueWorkItem, val attachedIssue: XdIssue)
