/*
 * Chooses a date printer by how close a date is to the current moment: humanTime for the same
 * calendar day, dateNoYear within the same year, and dateWithYearOfCentury otherwise.
 */
package jetbrains.youtrack.localization.date

import org.joda.time.DateTime
import org.joda.time.format.DateTimePrinter

public class GmailLikePrinter(dateFormats: DateFormats) : ConditionalDateTimePrinter(dateFormats) {

    override fun getPrinter(date: DateTime): DateTimePrinter {
        // Now is taken in the date's own chronology, so both dates are compared in the same zone;
        // a date at 23:30 yesterday gets dateNoYear.
        val now = DateTime(date.chronology)
        return when {
            date.toLocalDate() == now.toLocalDate() -> dateFormats.humanTime.printer
            date.year == now.year -> dateFormats.dateNoYear.printer
            else -> dateFormats.dateWithYearOfCentury.printer
        }
    }

    /**
     * The same three printers getPrinter picks from, in the order it tests them.
     */
    override fun getAllPrinters(): Iterable<DateTimePrinter> {
        return listOf(dateFormats.humanTime.printer,
                dateFormats.dateNoYear.printer,
                dateFormats.dateWithYearOfCentury.printer
        )
    }

}
