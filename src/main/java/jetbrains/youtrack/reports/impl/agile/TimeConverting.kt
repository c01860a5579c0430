package jetbrains.youtrack.reports.impl.agile

/**
 * Report data over days: the first day (epoch milliseconds) and the time zone its days are counted
 * in.
 */
interface TimeConverting {
    val from: Long
    val zoneId: String
}
