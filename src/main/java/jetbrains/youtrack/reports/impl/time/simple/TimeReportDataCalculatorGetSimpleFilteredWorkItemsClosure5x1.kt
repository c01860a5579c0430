/*
 * A predicate that keeps work items whose type is among the report's work types, and also keeps
 * every item that has no type.
 */
package jetbrains.youtrack.reports.impl.time.simple

import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import kotlinx.dnq.query.contains

internal class TimeReportDataCalculatorGetSimpleFilteredWorkItemsClosure5x1(private val report: XdTimeReport) : (XdIssueWorkItem) -> Boolean {

    override fun invoke(workItem: XdIssueWorkItem): Boolean {
        return workItem.type in report.workTypes || workItem.type == null
    }
}
