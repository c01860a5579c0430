/*
 * Builds the display text for a date given to the minute by joining the supplied part providers. A
 * day or year equal to -1 is treated as absent, so the text drops the whole date or only the year.
 */
package jetbrains.youtrack.search.date

internal class DatePrefixIterableInitializeMinuteFormatPresentationClosure(private val year: () -> String,
                               private val month: () -> String,
                               private val day: () -> String,
                               private val time: () -> String,
                               private val hour: () -> String,
                               private val minute: () -> String) : (DateLiteral) -> String {
    override fun invoke(data: DateLiteral): String {
        return when {
            // Example: with a day set but year -1, the result is month-day, then the time text,
            // then hour:minute. With day -1 only hour:minute remains, even if a year is set.
            data.day != -1 -> {
                if (data.year != -1) {
                    year() + "-" + month() + "-" + day() + time() + hour() + ":" + minute()
                } else {
                    month() + "-" + day() + time() + hour() + ":" + minute()
                }

            }
            else -> hour() + ":" + minute()
        }
    }
}
