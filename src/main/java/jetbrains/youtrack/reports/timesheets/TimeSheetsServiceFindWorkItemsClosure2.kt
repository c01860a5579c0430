/*
 * Keeps a work item whose type is in the given type query, or that has no type at all.
 */
package jetbrains.youtrack.reports.timesheets

import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import jetbrains.youtrack.timetracking.persistence.XdWorkItemType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.contains

internal class TimeSheetsServiceFindWorkItemsClosure2(private val workTypes: XdQuery<XdWorkItemType>) : (XdIssueWorkItem) -> Boolean {
    /**
     * Infix or does not short-circuit, so the query check runs even for untyped items.
     */
    override fun invoke(workItem: XdIssueWorkItem): Boolean =
        workTypes.contains(workItem.type) or (workItem.type == null)
}
