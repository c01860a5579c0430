package jetbrains.youtrack.localization.date

import org.joda.time.DateTime
import org.joda.time.format.DateTimePrinter

/**
 * Day, month and year; the zero date prints as empty through the base class.
 */
class HumanDatePrinter(dateFormats: DateFormats) : ConditionalDateTimePrinter(dateFormats) {

    override fun getPrinter(date: DateTime): DateTimePrinter = dateFormats.humanDateNotNull.printer

    override fun getAllPrinters(): Iterable<DateTimePrinter> = listOf(dateFormats.humanDateNotNull.printer)
}
