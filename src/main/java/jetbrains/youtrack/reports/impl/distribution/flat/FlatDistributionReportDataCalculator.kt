/*
 * Spring service that passes flat report inputs to the shared distribution calculator. It takes
 * the axis, the sort order and an optional aggregation field straight from the report entity. It
 * serves the generic flat report type and its two preset subtypes.
 */
package jetbrains.youtrack.reports.impl.distribution.flat

import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.reports.impl.XdReportAxis
import jetbrains.youtrack.reports.impl.XdReportEntityType
import jetbrains.youtrack.reports.impl.distribution.AbstractDistributionReportDataCalculator
import jetbrains.youtrack.reports.impl.distribution.ColumnsDataJson
import jetbrains.youtrack.reports.impl.distribution.XdIssueReportSortOrder

import kotlinx.dnq.query.XdQuery

import mu.KLogging

import org.springframework.stereotype.Service

@Service("flatReportDataCalculator")
class FlatDistributionReportDataCalculator : AbstractDistributionReportDataCalculator<XdFlatDistributionReport>() {
    companion object : KLogging()

    /**
     * All three types are XdFlatDistributionReport or subclasses of it, so the getters below work
     * the same for each.
     */
    override val suitableReportTypes: List<XdReportEntityType<ColumnsDataJson, out XdFlatDistributionReport>> = listOf(
            XdIssuesPerAssigneeReport,
            XdIssuesPerProjectReport,
            XdFlatDistributionReport
    )

    /**
     * Flat reports provide no issue query of their own.
     */
    override fun getSpecificIssues(report: XdFlatDistributionReport): XdQuery<XdIssue>? = null

    override fun getAxis(report: XdFlatDistributionReport): XdReportAxis? = report.xReportAxis

    override fun getSortOrder(report: XdFlatDistributionReport): XdIssueReportSortOrder = report.xSortOrder

    override fun getAggregationField(report: XdFlatDistributionReport): IField? {
        // Returns null when no aggregation policy is set, or when findField finds no field.
        return report.aggregationPolicy?.findField()
    }
}
