/*
 * Prints a Joda period as its positive fields joined by commas and a final " and ", such as "2
 * days, 3 hours and 5 minutes". At construction the init block fills a map with one single-field
 * printer per duration type, each wrapping a FieldPrinter that puts the value into a MessageFormat
 * pattern. On every print, buildPrinter assembles a fresh PeriodFormatterBuilder from the printers
 * of the period's positive fields.
 */
package jetbrains.youtrack.localization.date

import java.io.Writer
import java.text.MessageFormat
import java.util.HashMap
import java.util.Locale

import org.joda.time.DurationFieldType
import org.joda.time.ReadablePeriod
import org.joda.time.format.PeriodFormatterBuilder
import org.joda.time.format.PeriodPrinter

public class LocalizedPeriodPrinter()  : PeriodPrinter {

    companion object {
        private const val COMMA = ", "
    }

    /**
     * Keyed by field type and filled once by fillPrinters.
     */
    private val printers: MutableMap<DurationFieldType, PeriodPrinter> = HashMap()

    /**
     * Sums the lengths over all registered printers, where each contributes only if its field is
     * positive. It then adds one " and " plus a comma for each field beyond two; with three fields
     * that is the sum + 5 + 2.
     */
    override fun calculatePrintedLength(period: ReadablePeriod, locale: Locale): Int {
        var fieldsToPrint: Int = countFieldsToPrint(period, Int.MAX_VALUE, locale)
        var totalLength: Int = printers.values.fold(0) { acc, printer -> acc + printer.calculatePrintedLength(period, locale) }
        return when {
            fieldsToPrint == 0 -> 0
            fieldsToPrint == 1 -> totalLength
            else -> totalLength + getAndSeparator(locale).length + (fieldsToPrint - 2) * COMMA.length
        }
    }

    /**
     * Every FieldPrinter returns 0 or 1, so this counts the period's positive fields.
     */
    override fun countFieldsToPrint(period: ReadablePeriod, stopAt: Int, locale: Locale): Int {
        return printers.values.fold(0) { acc, printer -> acc + printer.countFieldsToPrint(period, stopAt, locale)}
    }

    override fun printTo(buffer: StringBuffer, period: ReadablePeriod, locale: Locale) {
        buildPrinter(locale, period).printTo(buffer, period, locale)
    }

    override fun printTo(writer: Writer, period: ReadablePeriod, locale: Locale) {
        buildPrinter(locale, period).printTo(writer, period, locale)
    }


    private fun buildPrinter(locale: Locale, period: ReadablePeriod): PeriodPrinter {
        var andSeparator: String? = getAndSeparator(locale)
        val builder: PeriodFormatterBuilder = PeriodFormatterBuilder()
        var empty: Boolean = true
        // Keeps the period's field types in their own order, dropping types with no printer or a
        // non-positive value. The elvis binds tighter than the comparison, so a null printer
        // counts as 0.
        for (printer in period.toPeriod().fieldTypes.map { printers[it] }.filter { it?.countFieldsToPrint(period.toPeriod(), Int.MAX_VALUE, locale) ?: 0 > 0 }) {
            builder.append(printer, null)
            // Joda prints this separator only between two printed fields, using andSeparator
            // before the last one.
            builder.appendSeparator(COMMA, andSeparator)
            empty = false
        }
        // With no positive field, such as a zero period, the last field type is still printed.
        // FieldPrinter prints zero values, so the output reads like "0 seconds" rather than being
        // empty.
        if (empty)
            builder.append(printers[period.toPeriod().fieldTypes.last()], null)
        return builder.toPrinter()
    }

    private fun getAndSeparator(locale: Locale?): String = " and "

    /**
     * Registers each of the eight standard period field types.
     */
    private fun fillPrinters() {
        createPrinter(DurationFieldType.years(), "{0} years")
        createPrinter(DurationFieldType.months(), "{0} months")
        createPrinter(DurationFieldType.weeks(), "{0} weeks")
        createPrinter(DurationFieldType.days(), "{0} days")
        createPrinter(DurationFieldType.hours(), "{0} hours")
        createPrinter(DurationFieldType.minutes(), "{0} minutes")
        createPrinter(DurationFieldType.seconds(), "{0} seconds")
        createPrinter(DurationFieldType.millis(), "{0} milliseconds")
    }

    private fun createPrinter(durationFieldType: DurationFieldType, text: String) {
        val builder = PeriodFormatterBuilder()
        builder.append(FieldPrinter(durationFieldType, text), null)
        // Storing the builder's printer means a repeated type would replace the earlier entry.
        printers[durationFieldType] = builder.toPrinter()
    }

    /**
     * A field counts only when its value is above zero, so negative values are neither counted nor
     * picked by buildPrinter.
     */
    private inner class FieldPrinter(private val fieldType: DurationFieldType, private val localizationId: String) : PeriodPrinter {
        override fun calculatePrintedLength(period: ReadablePeriod, locale: Locale): Int {
            return if (countFieldsToPrint(period, Int.MAX_VALUE, locale) > 0) getPresentation(period[fieldType], locale).length else 0
        }

        override fun countFieldsToPrint(period: ReadablePeriod, stopAt: Int, locale: Locale): Int {
            return if (period[fieldType] > 0) 1 else 0
        }

        override fun printTo(buffer: StringBuffer, period: ReadablePeriod, locale: Locale) {
            buffer.append(getPresentation(period[fieldType], locale))
        }

        override fun printTo(writer: Writer, period: ReadablePeriod, locale: Locale) {
            writer.append(getPresentation(period[fieldType], locale))
        }

        /**
         * MessageFormat formats the number with the default locale's number format, so 1500 prints
         * as "1,500 milliseconds" under an English default.
         */
        private fun getPresentation(value: Int, locale: Locale?): String = MessageFormat.format(localizationId, value)
    }

    /**
     * Runs after the printers map is initialized, since Kotlin runs initializers and init blocks
     * in declaration order.
     */
    init {
        fillPrinters()
    }

}
