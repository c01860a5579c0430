/*
 * Declares named Joda DateTimeFormatter instances that callers share for formatting and parsing
 * dates and times.
 */
package jetbrains.youtrack.api.dates

import org.joda.time.format.DateTimeFormatter

interface DateFormatsProvider {
    val dateNoYear: DateTimeFormatter

    val releaseDateFormat: DateTimeFormatter

    val parsableDateFormat: DateTimeFormatter

    val parsableTimeFormat: DateTimeFormatter

    val gmailLike: DateTimeFormatter

    val optimal: DateTimeFormatter

    val humanDateTime: DateTimeFormatter

    val humanDate: DateTimeFormatter
}
