/*
 * Converts release dates between dd-MM-yyyy text and UTC time values through one shared Joda
 * formatter; every parse goes through parseDate, which falls back to the current moment when the
 * text does not match.
 */
package jetbrains.jetpass.service.api

import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat

object ReleaseDateParser {
    fun printCalendar(calendar: Calendar): String {
        return format.print(calendar.timeInMillis)
    }

    fun parseCalendar(releaseDate: String): Calendar {
        // The Calendar uses UTC so its fields agree with the UTC formatter.
        return Calendar.getInstance(DateTimeZone.UTC.toTimeZone())
            .apply { time = Date(parseDate(releaseDate).millis) }
    }

    /**
     * Epoch milliseconds of the parsed date.
     */
    fun parseLong(releaseDate: String): Long {
        return parseDate(releaseDate).millis
    }

    private val format = DateTimeFormat
        .forPattern("dd-MM-yyyy")
        .withLocale(Locale.ENGLISH)
        .withZoneUTC()

    private fun parseDate(releaseDate: String): DateTime {
        return try {
            format.parseDateTime(releaseDate)
        } catch (ex: IllegalArgumentException) {
            // Malformed text therefore yields the current moment, not an exception, so callers
            // cannot tell bad input from now.
            DateTime.now()
        }
    }
}
