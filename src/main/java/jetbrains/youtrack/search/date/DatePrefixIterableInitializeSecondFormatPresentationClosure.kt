/*
 * Builds the display text for a date given to the second by joining the supplied part providers in
 * order. A day of -1 drops the date part, and a year of -1 drops only the year, mirroring the
 * minute variant with :second appended.
 */
package jetbrains.youtrack.search.date

internal class DatePrefixIterableInitializeSecondFormatPresentationClosure(private val year: () -> String,
                               private val month: () -> String,
                               private val day: () -> String,
                               private val time: () -> String,
                               private val hour: () -> String,
                               private val minute: () -> String,
                               private val second: () -> String) : (DateLiteral) -> String {
    override fun invoke(data: DateLiteral): String {
        return when {
            // Example: with day and year both set, the result is year-month-day, then the time
            // text, then hour:minute:second. With day -1 only hour:minute:second is returned.
            data.day != -1 -> {
                if (data.year != -1) {
                    year() + "-" + month() + "-" + day() + time() + hour() + ":" + minute() + ":" + second()
                } else {
                    month() + "-" + day() + time() + hour() + ":" + minute() + ":" + second()
                }

            }
            else -> hour() + ":" + minute() + ":" + second()
        }
    }
}
