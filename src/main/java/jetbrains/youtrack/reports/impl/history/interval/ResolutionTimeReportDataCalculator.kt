package jetbrains.youtrack.reports.impl.history.interval

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.reports.ReportCalculationMonitor
import jetbrains.youtrack.reports.ReportDataCalculator
import jetbrains.youtrack.reports.impl.PeriodWithoutFuture
import jetbrains.youtrack.reports.impl.XdReportEntityType
import jetbrains.youtrack.reports.reportsService
import kotlinx.dnq.query.asSequence
import org.springframework.stereotype.Service

/**
 * The resolution time of the issues resolved in each day of the report's range (up to now): the longest, average and
 * shortest time from creation to resolution of that day's issues, their maximum and average over the last windowSize
 * days, and how many issues were resolved (positive) and reported (negative) that day, as the rate reports count them.
 */
@Service("resolutionTimeReportDataCalculator")
class ResolutionTimeReportDataCalculator : ReportDataCalculator<IntervalReportDataJson, XdResolutionTimeReport> {
    override val suitableReportTypes: List<XdReportEntityType<*, *>> = listOf(XdResolutionTimeReport)

    override fun calculate(report: XdResolutionTimeReport, monitor: ReportCalculationMonitor): IntervalReportDataJson {
        val now = System.currentTimeMillis()
        val period = PeriodWithoutFuture(report.range, now)
        val days = generateSequence(period.from) { it + DAY }.takeWhile { it < period.to }.toList()
        val resolutionTimes = days.map { mutableListOf<Long>() }
        val reported = IntArray(days.size)
        fun dayOf(time: Long) = Math.floorDiv(time - period.from, DAY).toInt().takeIf { it in days.indices }
        reportsService.issuesOf(report).asSequence().forEach { issue: XdIssue ->
            issue.resolved?.let { resolved -> dayOf(resolved)?.let { resolutionTimes[it].add(resolved - issue.created) } }
            dayOf(issue.created)?.let { reported[it]++ }
        }
        monitor.progress = 100
        return intervalReportData(report, days, resolutionTimes, resolutionTimes.map { it.size }, reported.toList())
    }

    companion object {
        private const val DAY = 86400000L
    }
}
