/*
 * Predicate keeping only work items that the security cache says the timesheet's owner may READ;
 * the owner is read from the sheet on every call.
 */
package jetbrains.youtrack.reports.timesheets

import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.security.SecurityCache
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem

internal class TimeSheetsServiceFindWorkItemsTargetWorkItemsClosure(private val securityCache: SecurityCache, private val timeSheet: TimeSheet) : (XdIssueWorkItem) -> Boolean {
    override fun invoke(workItem: XdIssueWorkItem): Boolean = securityCache.isAccessible(workItem, Operation.READ, timeSheet.owner)
}
