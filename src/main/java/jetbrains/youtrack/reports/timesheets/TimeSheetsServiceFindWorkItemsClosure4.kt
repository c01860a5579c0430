/*
 * Stateless predicate that keeps only work items with no type set.
 */
package jetbrains.youtrack.reports.timesheets

import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem

internal object TimeSheetsServiceFindWorkItemsClosure4 : (XdIssueWorkItem) -> Boolean {
    override fun invoke(workItem: XdIssueWorkItem): Boolean = workItem.type == null
}
