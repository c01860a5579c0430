/*
 * A Spring service picks a burndown builder for a report and returns its built data. The current
 * time is read once, so the period and the builder share the same instant.
 */
package jetbrains.youtrack.reports.impl.agile.burndown

import jetbrains.youtrack.reports.ReportCalculationMonitor
import jetbrains.youtrack.reports.ReportDataCalculator
import jetbrains.youtrack.reports.impl.XdReportEntityType
import mu.KLogging
import org.springframework.stereotype.Service

/**
 * Calculation service for burndown report
 */
@Service
class BurndownReportCalculator : ReportDataCalculator<BurndownReportDataJson, XdBurndownReport> {
    companion object : KLogging()

    override val suitableReportTypes: List<XdReportEntityType<*, *>> get() {
        return listOf(XdIndependentBurndownReport, XdSprintBasedBurndownReport)
    }

    override fun calculate(report: XdBurndownReport, monitor: ReportCalculationMonitor): BurndownReportDataJson {
        val now = System.currentTimeMillis()
        val period = report.datePeriod(now)
        // Time tracking takes precedence. Otherwise a remaining-estimation field selects
        // RemainingEstimationBurndownDataBuilder, and without one the resolve-event builder is
        // used.
        val builder = if (report.requestedTimeTracking) {
            ResolveWorkItemBurndownDataBuilder(report, period, now)
        } else {
            if (report.remainingEstimationPrototype != null) {
                RemainingEstimationBurndownDataBuilder(report, period, now)
            } else {
                ResolveEventBasedBurndownDataBuilder(report, period, now)
            }
        }
        // Logs the chosen builder and report before the build runs.
        logger.info(BurndownReportCalculatorCalculateClosure(builder, report))
        return builder.build(monitor)
    }
}
