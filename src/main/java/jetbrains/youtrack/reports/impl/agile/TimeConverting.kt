package jetbrains.youtrack.reports.impl.agile

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.ISODateTimeFormat

/**
 * Report data over days: the first day (epoch milliseconds) and the time zone its days are counted
 * in.
 */
interface TimeConverting {
    val from: Long
    val zoneId: String

    fun findZone(): DateTimeZone = DateTimeZone.forID(zoneId)

    /**
     * The day of the given time in the report's zone, as yyyy-MM-dd.
     */
    fun convert(time: Long): String = ISODateTimeFormat.yearMonthDay().withZone(findZone()).print(time)

    /**
     * Pairs the i-th value with the i-th day counted from the first one.
     */
    fun <T> convert(values: List<T>): List<Pair<String, T>> {
        val start = DateTime(from, findZone())
        return values.mapIndexed { i, value -> convert(start.plusDays(i).millis) to value }
    }
}
