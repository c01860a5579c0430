package jetbrains.youtrack.reports.impl.agile.cumulative

import jetbrains.youtrack.agile.persistence.XdAgileColumn

/**
 * The report's name, read only if it was set.
 */
internal val XdSprintBasedCumulativeFlowReportBeforeFlushClosure = XdSprintBasedCumulativeFlowReport::name

/**
 * A change of the sprint changes the report's issues and period.
 */
internal val XdSprintBasedCumulativeFlowReportRequiresRecalculationClosure = XdSprintBasedCumulativeFlowReport::sprint

/**
 * The series of a column is named by the values the column holds.
 */
internal object XdSprintBasedCumulativeFlowReportColumnPresentationsClosure : (XdAgileColumn) -> String {
    override fun invoke(column: XdAgileColumn): String = column.allPresentations.joinToString(", ")
}
