/*
 * Delegates Joda printing to one printer chosen per value by the subclass. Both the instant
 * overloads and the partial overloads first turn the input into a DateTime. A value of zero millis
 * goes to the empty formatter of the shared DateFormats, and any other value goes to the abstract
 * getPrinter(date). getAllPrinters supplies the candidate printers used by the length estimate.
 */
package jetbrains.youtrack.localization.date

import java.io.Writer
import java.util.Locale

import org.joda.time.Chronology
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.ReadablePartial
import org.joda.time.format.DateTimePrinter

abstract class ConditionalDateTimePrinter(protected val dateFormats: jetbrains.youtrack.localization.date.DateFormats) : DateTimePrinter {

    protected abstract fun getAllPrinters(): Iterable<DateTimePrinter>

    override fun printTo(buf: StringBuffer?,
                         instant: Long,
                         chrono: Chronology?,
                         displayOffset: Int,
                         displayZone: DateTimeZone?,
                         locale: Locale?) {
        getPrinter(instant, displayOffset, displayZone).printTo(buf, instant, chrono, displayOffset, displayZone, locale)
    }

    override fun printTo(out: Writer?,
                         instant: Long,
                         chrono: Chronology?,
                         displayOffset: Int,
                         displayZone: DateTimeZone?,
                         locale: Locale?) {
        getPrinter(instant, displayOffset, displayZone).printTo(out, instant, chrono, displayOffset, displayZone, locale)
    }

    private fun getPrinter(instant: Long, displayOffset: Int, displayZone: DateTimeZone?): DateTimePrinter {
        // The display offset is subtracted before the zone is applied, so the zero check sees the
        // shifted value. For example, instant 3600000 with offset 3600000 gives 0 millis and
        // selects the empty printer.
        val date = DateTime(instant - displayOffset, displayZone)

        // a zero timestamp is printed as an empty date
        if (date.millis == 0L) {
            return dateFormats.empty.printer
        }

        return getPrinter(date)
    }

    override fun printTo(buf: StringBuffer?, partial: ReadablePartial?, locale: Locale?) {
        getPrinter(partial).printTo(buf, partial, locale)
    }

    override fun printTo(out: Writer?, partial: ReadablePartial?, locale: Locale?) {
        getPrinter(partial).printTo(out, partial, locale)
    }

    private fun getPrinter(partial: ReadablePartial?): DateTimePrinter {
        // A null partial gives null here and is printed by the empty printer, the same as a
        // partial that resolves to zero millis.
        val dateTime = partial?.toDateTime(null)
        if (dateTime == null || dateTime.millis == 0L) {
            return dateFormats.empty.printer
        } else {
            return getPrinter(dateTime)
        }
    }

    /**
     * Picks the printer for a non-zero date. It is reached only after the empty check in the
     * methods above.
     */
    protected abstract fun getPrinter(date: DateTime): DateTimePrinter

    override fun estimatePrintedLength(): Int {
        val empty = dateFormats.empty.printer.estimatePrintedLength()
        // Takes the largest estimate among all candidate printers, or 0 when there are none. The
        // result never falls below the empty printer's own estimate.
        val maxLen = getAllPrinters().maxByOrNull { it.estimatePrintedLength() }?.estimatePrintedLength() ?: 0

        return maxOf(empty, maxLen)
    }
}
