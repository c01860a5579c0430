package jetbrains.youtrack.reports.impl.history.interval

import jetbrains.youtrack.api.dates.getSameDateStartInUTC
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.persistent.timezone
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
        val window = report.windowSize.coerceAtLeast(1)
        val windows = days.indices.map { day -> resolutionTimes.subList(maxOf(0, day - window + 1), day + 1).flatten() }
        val zone = timezone(report.owner)
        return IntervalReportDataJson(
                timestamps = days.map { getSameDateStartInUTC(it, zone) },
                maxs = resolutionTimes.map { it.maxOrNull() ?: 0L },
                avgs = resolutionTimes.map { it.averageOrZero() },
                mins = resolutionTimes.map { it.minOrNull() ?: 0L },
                mmxs = windows.map { it.maxOrNull() ?: 0L },
                mvgs = windows.map { it.averageOrZero() },
                positive = resolutionTimes.map { it.size },
                negative = reported.toList()
        )
    }

    private fun List<Long>.averageOrZero(): Long = if (isEmpty()) 0L else sum() / size

    companion object {
        private const val DAY = 86400000L
    }
}
