/*
 * Prints an instant as a relative phrase such as "2 days ago" or "in 3 hours", measured against a
 * fixed reference or, when that is null, the current time. Each printTo path turns its input into
 * a DateTime and hands it to getPresentation. getPresentation formats the distance with a
 * LocalizedPeriodPrinter limited to the constructor's field types, then wraps it in a past or
 * future phrase. isBefore drives both the phrase and the argument order in toPeriod, so the period
 * always runs from the earlier moment to the later one.
 */
package jetbrains.youtrack.localization.date

import java.io.Writer
import java.util.Locale

import org.joda.time.Chronology
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.DurationFieldType
import org.joda.time.Period
import org.joda.time.PeriodType
import org.joda.time.ReadablePartial
import org.joda.time.format.DateTimePrinter
import org.joda.time.format.PeriodFormatter

public class LocalizedOffsetDateTimePrinter(private val reference: DateTime?, vararg types: DurationFieldType?): DateTimePrinter {

    /**
     * Only the given fields make up the period; with days and hours, a 50-hour distance becomes 2
     * days and 2 hours.
     */
    private val periodType: PeriodType = PeriodType.forFields(types)
    /**
     * The null parser makes this formatter print-only.
     */
    private val periodFormatter: PeriodFormatter = PeriodFormatter(LocalizedPeriodPrinter(), null)

    /**
     * A fixed estimate, not measured from the output.
     */
    override fun estimatePrintedLength(): Int {
        return 100
    }

    override fun printTo(buffer: StringBuffer, instant: Long, chronology: Chronology, displayOffset: Int, zone: DateTimeZone, locale: Locale) {

        val dateTime: DateTime = toDateTime(instant, displayOffset, zone)

        buffer.append(getPresentation(dateTime, locale))

    }

    override fun printTo(writer: Writer, instant: Long, chronology: Chronology, displayOffset: Int, zone: DateTimeZone, locale: Locale) {
        val dateTime: DateTime = toDateTime(instant, displayOffset, zone)

        writer.write(getPresentation(dateTime, locale))
    }

    /**
     * Fields missing from the partial are filled from the current time before formatting.
     */
    override fun printTo(buffer: StringBuffer, partial: ReadablePartial, locale: Locale) {
        buffer.append(getPresentation(partial.toDateTime(DateTime()), locale))
    }

    override fun printTo(writer: Writer, partial: ReadablePartial, locale: Locale) {
        writer.write(getPresentation(partial.toDateTime(DateTime()), locale))
    }

    private fun getPresentation(dateTime: DateTime, locale: Locale): String {
        var period: String = periodFormatter.withLocale(locale).print(toPeriod(dateTime))

        // A moment equal to the reference is not before it, so it takes the "in" form.
        return if (isBefore(dateTime))
            getBefore(locale, period)
        else
            getAfter(locale, period)

    }

    /**
     * With no reference, Joda compares against the current time, and toPeriod's null argument also
     * stands for now.
     */
    private fun isBefore(dateTime: DateTime)
            = if (reference == null) dateTime.isBeforeNow else dateTime.compareTo(reference) < 0

    /**
     * Ordering the arguments keeps the period's fields non-negative; FieldPrinter shows only
     * positive values, so a reversed period would lose its fields.
     */
    private fun toPeriod(dateTime: DateTime): Period {
        return if (isBefore(dateTime))
            Period(dateTime, reference, periodType)
        else
            Period(reference, dateTime, periodType)
    }

    private fun toDateTime(instant: Long, displayOffset: Int, displayZone: DateTimeZone): DateTime
            = DateTime(instant - displayOffset, displayZone)

    /**
     * "2 days" becomes "2 days ago".
     */
    private fun getBefore(locale: Locale, period: String) = "$period ago"

    /**
     * "2 days" becomes "in 2 days".
     */
    private fun getAfter(locale: Locale, period: String) = "in $period"

}
