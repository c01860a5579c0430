package jetbrains.youtrack.reports

import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.XdReportEntityType

/**
 * Calculates the data of the reports of the given types; the executor picks the calculator by the
 * type of the report.
 */
interface ReportDataCalculator<T, W : XdReport<out T>> {
    val suitableReportTypes: List<XdReportEntityType<*, *>>

    /**
     * Reports its progress to the monitor as it goes.
     */
    fun calculate(report: W, monitor: ReportCalculationMonitor): T
}
