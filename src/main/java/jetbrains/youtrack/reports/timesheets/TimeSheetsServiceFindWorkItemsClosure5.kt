/*
 * Stateless mapper wrapping each work item together with its issue into a WorkItemWrapper.
 */
package jetbrains.youtrack.reports.timesheets

import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem

internal object TimeSheetsServiceFindWorkItemsClosure5 : (XdIssueWorkItem) -> WorkItemWrapper {
    override fun invoke(workItem: XdIssueWorkItem): WorkItemWrapper = WorkItemWrapper(workItem, workItem.issue)
}
