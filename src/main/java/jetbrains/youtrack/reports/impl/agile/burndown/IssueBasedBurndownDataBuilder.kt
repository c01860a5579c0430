package jetbrains.youtrack.reports.impl.agile.burndown

import jetbrains.charisma.parser.date.DatePeriod
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.reports.ReportCalculationMonitor
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.size

/**
 * Builds the burndown one issue at a time: each issue of the report adds its own changes to the
 * days of the chart.
 */
abstract class IssueBasedBurndownDataBuilder(report: XdBurndownReport, period: DatePeriod, now: Long) : EstimationBurndownDataBuilder(report, period, now) {

    protected val XdIssue.originalEstimation: Double
        @JvmName("originalEstimationOf") get() = getOriginalEstimation(this)

    protected abstract fun burndown(issue: XdIssue)

    override fun calculateRealBurndown(monitor: ReportCalculationMonitor) {
        val issues = report.issues
        val size = issues.size()
        var i = 0
        issues.asSequence().forEach {
            burndown(it)
            i++
            monitor.progress = 100 * i / size
        }
    }
}
