/*
 * Spring service that computes data for fix, resolve and verify rate reports. calculate reads the
 * clock once, limits the report range with PeriodWithoutFuture, picks the builder matching the
 * report's entity type, and returns its build result. The monitor is used for progress reporting.
 */
package jetbrains.youtrack.reports.impl.history.rate

import jetbrains.youtrack.reports.ReportCalculationMonitor
import jetbrains.youtrack.reports.ReportDataCalculator
import jetbrains.youtrack.reports.impl.PeriodWithoutFuture
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.XdReportEntityType
import org.springframework.stereotype.Service

@Service("rateReportDataCalculator")
class RateReportDataCalculator : ReportDataCalculator<RateReportDataJson, XdRateReport> {

    override val suitableReportTypes: List<XdReportEntityType<RateReportDataJson, out XdRateReport>> =
            listOf(XdFixRateReport, XdResolveRateReport, XdVerifyRateReport)

    override fun calculate(report: XdRateReport, monitor: ReportCalculationMonitor): RateReportDataJson {
        // The same now goes to both the period and the builder, so they agree on the current time.
        val now = System.currentTimeMillis()
        val period = PeriodWithoutFuture(report.range, now)

        val dataBuilder = when (report.entity.type) {
            XdFixRateReport.entityType -> FixRateDataBuilder(report as XdReport<*>, period, now)
            XdResolveRateReport.entityType -> ResolveRateDataBuilder(report as XdReport<*>, period, now)
            XdVerifyRateReport.entityType -> VerifyRateDataBuilder(report as XdReport<*>, period, now)
            else -> throw RuntimeException("Unknown rate report type: " + report.entity.type)
        }
        return dataBuilder.build(monitor)
    }
}
