package jetbrains.youtrack.reports.impl.history.interval

import jetbrains.youtrack.api.dates.getSameDateStartInUTC
import jetbrains.youtrack.persistent.timezone

/**
 * The series of an interval report, lined up by index with the timestamps: the longest, average
 * and shortest interval of the issues at each point, their moving maximum and moving average, and
 * how many issues entered and left.
 */
data class IntervalReportDataJson(
        val timestamps: List<Long>,
        val maxs: List<Long>,
        val avgs: List<Long>,
        val mins: List<Long>,
        val mmxs: List<Long>,
        val mvgs: List<Long>,
        val positive: List<Int>,
        val negative: List<Int>
)

/**
 * The series of the report's days (each day's start) from the intervals of each day: the moving ones over the last
 * windowSize days, the dates in the report owner's time zone.
 */
internal fun intervalReportData(report: XdAbstractIntervalReport, days: List<Long>, intervals: List<List<Long>>, positive: List<Int>, negative: List<Int>): IntervalReportDataJson {
    val window = report.windowSize.coerceAtLeast(1)
    val windows = days.indices.map { day -> intervals.subList(maxOf(0, day - window + 1), day + 1).flatten() }
    val zone = timezone(report.owner)
    return IntervalReportDataJson(
            timestamps = days.map { getSameDateStartInUTC(it, zone) },
            maxs = intervals.map { it.maxOrNull() ?: 0L },
            avgs = intervals.map { it.averageOrZero() },
            mins = intervals.map { it.minOrNull() ?: 0L },
            mmxs = windows.map { it.maxOrNull() ?: 0L },
            mvgs = windows.map { it.averageOrZero() },
            positive = positive,
            negative = negative
    )
}

private fun List<Long>.averageOrZero(): Long = if (isEmpty()) 0L else sum() / size
