@file:JvmName("DateMathKt")

package jetbrains.youtrack.api.dates

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * Midnight of the day containing time, as seen in zone; the result is still an absolute instant in
 * millis.
 */
fun getDateStartInTimezone(time: Long, zone: DateTimeZone): Long {
    return DateTime(time, zone).withTimeAtStartOfDay().millis
}


/**
 *
 * @param time given time
 * @return end time (in users time space)
 */
fun getDateFinishInTimezone(time: Long, zone: DateTimeZone): Long {
    // Last millisecond of the local day: next midnight minus 1 ms, so 23:59:59.999 local time.
    // Using the next midnight keeps DST days, which have 23 or 25 hours, correct.
    return DateTime(time, zone).withTimeAtStartOfDay().plusDays(1).millis - 1
}


/**
 * shift time in "from" time space to "to" time space, keeping the local date and time fields.
 */
fun shiftTimeToZone(time: Long?, from: DateTimeZone, to: DateTimeZone): Long {
    // Keeps the wall-clock fields and changes the zone, so the instant moves. For example, 00:00
    // in UTC+3 becomes 00:00 UTC, which is 3 hours later. A null time makes Joda use the current
    // time.
    return DateTime(time, from).withZoneRetainFields(to).millis
}


/**
 * get same date start for given time in the given time zone.
 *
 * @param time given time in the time zone
 * @param zone given time zone
 * @return date start in UTC
 */
fun getSameDateStartInUTC(time: Long, zone: DateTimeZone): Long {
    // The local midnight is shifted so the same calendar date starts at 00:00 UTC.
    val dayStartInUserTimeZone = getDateStartInTimezone(time, zone)
    return shiftTimeToZone(dayStartInUserTimeZone, zone, DateTimeZone.UTC)
}


/**
 * Null is never a date start.
 */
fun isDateStartInUTC(time: Long?): Boolean {
    return time != null && DateTime(time, DateTimeZone.UTC).withTimeAtStartOfDay().millis == time
}


fun isDateMiddleInUTC(time: Long?): Boolean {
    // Checks for exactly 12:00:00.000 UTC, the midday form some dates are stored in.
    return time != null && DateTime(time, DateTimeZone.UTC).withTime(12, 0, 0, 0).millis == time
}

fun isDateFinishInUTC(time: Long): Boolean {
    // True for 23:59:59.999 UTC, the value produced by the finish-of-day calculation with the UTC
    // zone.
    return DateTime(time, DateTimeZone.UTC).plusDays(1).withTimeAtStartOfDay().millis == time + 1L
}
