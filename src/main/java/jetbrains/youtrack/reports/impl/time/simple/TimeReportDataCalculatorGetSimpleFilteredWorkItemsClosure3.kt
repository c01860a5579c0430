/*
 * Keeps only work items that the report owner, rather than the user viewing the report, may read,
 * checking both the item's issue and the item itself.
 */
package jetbrains.youtrack.reports.impl.time.simple

import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.security.SecurityCache
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem

internal class TimeReportDataCalculatorGetSimpleFilteredWorkItemsClosure3(private val securityCache: SecurityCache, private val report: XdTimeReport) : (XdIssueWorkItem) -> Boolean {

    override fun invoke(workItem: XdIssueWorkItem): Boolean {
        // The issue is checked first, and the item check runs only if the issue is readable.
        return securityCache.isAccessible(workItem.issue, Operation.READ, report.owner)
                && securityCache.isAccessible(workItem, Operation.READ, report.owner)
    }
}
