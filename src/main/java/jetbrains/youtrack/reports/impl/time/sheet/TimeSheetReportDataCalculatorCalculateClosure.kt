package jetbrains.youtrack.reports.impl.time.sheet

import jetbrains.youtrack.reports.ReportCalculationMonitor

/**
 * Passes the progress of the time sheet calculation on to the report's monitor.
 */
internal class TimeSheetReportDataCalculatorCalculateClosure(
        private val monitor: ReportCalculationMonitor
) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        monitor.setProgress(progress)
    }
}
