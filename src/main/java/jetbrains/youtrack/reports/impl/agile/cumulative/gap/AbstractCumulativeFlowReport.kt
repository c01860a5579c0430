package jetbrains.youtrack.reports.impl.agile.cumulative.gap

import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.reports.impl.agile.cumulative.XdCumulativeFlowReport
import jetbrains.youtrack.reports.impl.gap.Report
import jetbrains.youtrack.reports.reportsService

/**
 * Base of the cumulative flow reports as the REST API shows them.
 */
abstract class AbstractCumulativeFlowReport : Report<CumulativeFlowReportData>() {
    override val xdEntity: XdCumulativeFlowReport by entityDelegate()

    /**
     * Null while the reports service has no calculated data for the report.
     */
    override val data: CumulativeFlowReportData?
        get() = reportsService.tryGetData(xdEntity)?.let { CumulativeFlowReportData(it) }
}
