/*
 * A predicate that keeps work items whose author is one of the report's chosen authors, so an
 * empty author set keeps nothing.
 */
package jetbrains.youtrack.reports.impl.time.simple

import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import kotlinx.dnq.query.contains

internal class TimeReportDataCalculatorGetSimpleFilteredWorkItemsClosure4x1(private val report: XdTimeReport) : (XdIssueWorkItem) -> Boolean {

    override fun invoke(workItem: XdIssueWorkItem): Boolean {
        return workItem.author in report.authors
    }
}
