/*
 * A Spring service that computes time sheet report data. It passes timeSheetsService the report's
 * time sheet, an issue limit, a new security cache, the report's scale, and a closure that wraps
 * the progress monitor.
 */
package jetbrains.youtrack.reports.impl.time.sheet

import jetbrains.youtrack.reports.ReportCalculationMonitor
import jetbrains.youtrack.reports.ReportsSecurityCacheFactory
import jetbrains.youtrack.reports.impl.time.TimeReportsCalculatorSupport
import org.springframework.stereotype.Service

@Service
class TimeSheetReportDataCalculator(private val cacheFactory: ReportsSecurityCacheFactory) : TimeReportsCalculatorSupport<TimeSheetDataJson, XdTimeSheetReport>() {
    companion object {
        const val ISSUES_COUNT_NAME = "youtrack.reports.timeSheet.MaxSupportedIssues"
    }

    /**
     * Read from the JVM system property on every access, so a change applies to the next
     * calculation. It falls back to 500 when the property is missing or not an integer.
     */
    private val issuesCount: Int get() = Integer.getInteger(ISSUES_COUNT_NAME, 500)

    override val suitableReportTypes get() = listOf(XdTimeSheetReport.Companion)

    override fun calculate(report: XdTimeSheetReport, monitor: ReportCalculationMonitor): TimeSheetDataJson =
            timeSheetsService.calculate(report.asTimeSheet(), issuesCount, cacheFactory.newCache(),
                    report.scale, TimeSheetReportDataCalculatorCalculateClosure(monitor))
}
