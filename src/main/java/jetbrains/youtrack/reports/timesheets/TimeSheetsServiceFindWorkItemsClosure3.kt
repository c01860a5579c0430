/*
 * Keeps a work item only when its type belongs to the given type query, with no separate case for
 * untyped items.
 */
package jetbrains.youtrack.reports.timesheets

import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import jetbrains.youtrack.timetracking.persistence.XdWorkItemType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.contains

internal class TimeSheetsServiceFindWorkItemsClosure3(private val workTypes: XdQuery<XdWorkItemType>) : (XdIssueWorkItem) -> Boolean {
    override fun invoke(workItem: XdIssueWorkItem): Boolean =
        workTypes.contains(workItem.type)
}
