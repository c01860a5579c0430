/*
 * A predicate that keeps work items whose type is among the report's work types, with no separate
 * case for items lacking a type.
 */
package jetbrains.youtrack.reports.impl.time.simple

import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import kotlinx.dnq.query.contains

internal class TimeReportDataCalculatorGetSimpleFilteredWorkItemsClosure5x2(private val report: XdTimeReport) : (XdIssueWorkItem) -> Boolean {

    override fun invoke(workItem: XdIssueWorkItem): Boolean {
        return workItem.type in report.workTypes
    }
}
