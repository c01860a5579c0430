/*
 * A stateless predicate, held as a single object, that matches only work items with no type.
 */
package jetbrains.youtrack.reports.impl.time.simple

import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem

internal object TimeReportDataCalculatorGetSimpleFilteredWorkItemsClosure5x3 : (XdIssueWorkItem) -> Boolean {
    override fun invoke(workItem: XdIssueWorkItem) = workItem.type == null
}
