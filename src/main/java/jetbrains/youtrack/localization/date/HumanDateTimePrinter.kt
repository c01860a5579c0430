package jetbrains.youtrack.localization.date

import org.joda.time.DateTime
import org.joda.time.format.DateTimePrinter

/**
 * Day, month, year and time; the zero date prints as empty through the base class.
 */
class HumanDateTimePrinter(dateFormats: DateFormats) : ConditionalDateTimePrinter(dateFormats) {

    override fun getPrinter(date: DateTime): DateTimePrinter = dateFormats.humanDateTimeNotNull.printer

    override fun getAllPrinters(): Iterable<DateTimePrinter> = listOf(dateFormats.humanDateTimeNotNull.printer)
}
