/*
 * Picks one of the relative-age formats from the distance between now and the date. It also lists
 * every format for callers that need all possible printers.
 */
package jetbrains.youtrack.localization.date

import org.joda.time.DateTime
import org.joda.time.format.DateTimePrinter

/**
 * Prints how long ago the date was, in the coarsest units that still tell it apart: moments,
 * minutes, hours, days, weeks, then years.
 */
class OptimalPrinter(dateFormats: DateFormats) : ConditionalDateTimePrinter(dateFormats) {

    override fun getPrinter(date: DateTime): DateTimePrinter {
        // A date in the future gives a negative age and so falls into the moments-ago case.
        val age = System.currentTimeMillis() - date.millis
        return when {
            age < MINUTE -> dateFormats.momentsAgo.printer
            age < HOUR -> dateFormats.minutesAgo.printer
            // Below three hours the age shows hours with minutes: an age of 2.5 hours picks
            // hoursMinutesAgo, while 5 hours picks hoursAgo.
            age < 3 * HOUR -> dateFormats.hoursMinutesAgo.printer
            age < DAY -> dateFormats.hoursAgo.printer
            age < 3 * DAY -> dateFormats.daysHoursAgo.printer
            age < WEEK -> dateFormats.daysAgo.printer
            age < YEAR -> dateFormats.weeksAgo.printer
            else -> dateFormats.yearsAgo.printer
        }
    }

    override fun getAllPrinters(): Iterable<DateTimePrinter> {
        return listOf(dateFormats.momentsAgo.printer,
                dateFormats.minutesAgo.printer,
                dateFormats.hoursMinutesAgo.printer,
                dateFormats.hoursAgo.printer,
                dateFormats.daysHoursAgo.printer,
                dateFormats.daysAgo.printer,
                dateFormats.weeksAgo.printer,
                dateFormats.yearsAgo.printer
        )
    }

    private companion object {
        const val MINUTE = 60_000L
        const val HOUR = 60 * MINUTE
        const val DAY = 24 * HOUR
        const val WEEK = 7 * DAY
        /**
         * A year is taken as 365 days, with no allowance for leap years.
         */
        const val YEAR = 365 * DAY
    }
}
