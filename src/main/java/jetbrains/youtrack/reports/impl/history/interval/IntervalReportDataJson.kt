package jetbrains.youtrack.reports.impl.history.interval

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
