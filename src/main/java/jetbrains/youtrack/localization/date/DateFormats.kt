/*
 * Builds the Joda formatters used to print and parse dates. Every property getter creates a new
 * formatter on each access, so nothing is cached or shared between calls. Fixed patterns cover
 * month-day, day-month-year, year-month-day and date-time layouts, and hour-minute. The formatters
 * ending in Ago wrap a LocalizedOffsetDateTimePrinter with one or two duration fields. gmailLike,
 * optimal, humanDate and humanDateTime hand this instance to their printer classes.
 * ConditionalDateTimePrinter relies on the empty formatter for zero values.
 */
package jetbrains.youtrack.localization.date

import jetbrains.youtrack.api.dates.DateFormatsProvider

import org.joda.time.DurationFieldType
import org.joda.time.format.DateTimeFormatter
import org.joda.time.format.DateTimeFormatterBuilder
import org.springframework.stereotype.Component

@Component("dateFormats")
class DateFormats : DateFormatsProvider {
    /**
     * MMM prints the month as text, so the output follows the formatter's locale. The day comes
     * after the month here, unlike the day-first formats below.
     */
    override val dateNoYear: DateTimeFormatter
        get() {
            val builder = DateTimeFormatterBuilder()
            builder.appendPattern("MMM") // month of year as text
            builder.appendLiteral(" ")
            builder.appendPattern("dd") // day of month
            return builder.toFormatter()
        }

    /**
     * yy keeps only the last two digits of the year, so the century is not shown.
     */
    internal val dateWithYearOfCentury: DateTimeFormatter
        get() {
            val builder = DateTimeFormatterBuilder()
            builder.appendPattern("dd") // day of month
            builder.appendLiteral(" ")
            builder.appendPattern("MMM") // month of year as text
            builder.appendLiteral(" ")
            builder.appendPattern("yy")
            return builder.toFormatter()
        }

    /**
     * Prints only a fixed literal character and reads no field of the value.
     * ConditionalDateTimePrinter uses it for values of zero millis.
     */
    internal val empty: DateTimeFormatter
        get() {
            val builder = DateTimeFormatterBuilder()
            builder.appendLiteral("\u2014")
            return builder.toFormatter()
        }

    internal val momentsAgo: DateTimeFormatter
        get() {
            val builder = DateTimeFormatterBuilder()
            // The same object is passed as both printer and parser, so this formatter can parse
            // the text as well as print it.
            val ll = LocalizedLiteralDateTime("jetbrains.charisma.main.momentsAgo")
            builder.append(ll, ll)
            return builder.toFormatter()
        }

    internal val minutesAgo: DateTimeFormatter
        get() {
            val builder = DateTimeFormatterBuilder()
            // Only a printer is appended, with no parser, so this formatter cannot parse. The same
            // holds for every other formatter below that is built around
            // LocalizedOffsetDateTimePrinter.
            val offset = LocalizedOffsetDateTimePrinter(null, DurationFieldType.minutes())
            builder.append(offset)
            return builder.toFormatter()
        }

    /**
     * The month is numeric, unlike the text-month formats, so the output does not depend on the
     * locale.
     */
    override val releaseDateFormat: DateTimeFormatter
        get() {
            val builder = DateTimeFormatterBuilder()
            builder.appendPattern("dd")
            builder.appendLiteral("-")
            builder.appendPattern("MM")
            builder.appendLiteral("-")
            builder.appendPattern("yyyy")
            return builder.toFormatter()
        }

    /**
     * Year comes first and no zone or offset is written. Parsing a value therefore resolves it in
     * the formatter's zone.
     */
    override val parsableDateFormat: DateTimeFormatter
        get() {
            val builder = DateTimeFormatterBuilder()
            builder.appendPattern("yyyy")
            builder.appendLiteral("-")
            builder.appendPattern("MM")
            builder.appendLiteral("-")
            builder.appendPattern("dd")
            return builder.toFormatter()
        }

    /**
     * Adds a T and 24-hour time to the seconds after the same date part. No fraction of a second
     * or offset is printed or accepted.
     */
    override val parsableTimeFormat: DateTimeFormatter
        get() {
            val builder = DateTimeFormatterBuilder()
            builder.appendPattern("yyyy")
            builder.appendLiteral("-")
            builder.appendPattern("MM")
            builder.appendLiteral("-")
            builder.appendPattern("dd")
            builder.appendLiteral("T")
            builder.appendPattern("HH")
            builder.appendLiteral(":")
            builder.appendPattern("mm")
            builder.appendLiteral(":")
            builder.appendPattern("ss")
            return builder.toFormatter()
        }

    internal val hoursMinutesAgo: DateTimeFormatter
        get() {
            val builder = DateTimeFormatterBuilder()
            // Passes two field types in order, hours then minutes, where the single-field variants
            // pass only one. daysHoursAgo does the same with days then hours.
            val offset = LocalizedOffsetDateTimePrinter(null, DurationFieldType.hours(), DurationFieldType.minutes())
            builder.append(offset)
            return builder.toFormatter()
        }

    internal val hoursAgo: DateTimeFormatter
        get() {
            val builder = DateTimeFormatterBuilder()
            val offset = LocalizedOffsetDateTimePrinter(null, DurationFieldType.hours())
            builder.append(offset)
            return builder.toFormatter()
        }

    internal val daysHoursAgo: DateTimeFormatter
        get() {
            val builder = DateTimeFormatterBuilder()
            val offset = LocalizedOffsetDateTimePrinter(null, DurationFieldType.days(), DurationFieldType.hours())
            builder.append(offset)
            return builder.toFormatter()
        }

    internal val daysAgo: DateTimeFormatter
        get() {
            val builder = DateTimeFormatterBuilder()
            val offset = LocalizedOffsetDateTimePrinter(null, DurationFieldType.days())
            builder.append(offset)
            return builder.toFormatter()
        }

    internal val weeksAgo: DateTimeFormatter
        get() {
            val builder = DateTimeFormatterBuilder()
            val offset = LocalizedOffsetDateTimePrinter(null, DurationFieldType.weeks())
            builder.append(offset)
            return builder.toFormatter()
        }

    internal val yearsAgo: DateTimeFormatter
        get() {
            val builder = DateTimeFormatterBuilder()
            val offset = LocalizedOffsetDateTimePrinter(null, DurationFieldType.years())
            builder.append(offset)
            return builder.toFormatter()
        }

    override val gmailLike: DateTimeFormatter
        get() {
            val builder = DateTimeFormatterBuilder()
            // Each access builds a new GmailLikePrinter around this instance. optimal,
            // humanDateTime and humanDate follow the same shape with their own printer classes.
            builder.append(GmailLikePrinter(this))
            return builder.toFormatter()
        }

    override val optimal: DateTimeFormatter
        get() {
            val builder = DateTimeFormatterBuilder()
            builder.append(OptimalPrinter(this))
            return builder.toFormatter()
        }

    /**
     * HH is the 24-hour clock with a leading zero, so a time past noon prints as 14:05, not 2:05.
     */
    internal val humanTime: DateTimeFormatter
        get() {
            val builder = DateTimeFormatterBuilder()
            builder.appendPattern("HH")
            builder.appendLiteral(":")
            builder.appendPattern("mm")
            return builder.toFormatter()
        }

    /**
     * Same layout as dateWithYearOfCentury, but with a four-digit year.
     */
    internal val humanDateNotNull: DateTimeFormatter
        get() {
            val builder = DateTimeFormatterBuilder()
            builder.appendPattern("dd") // day of month
            builder.appendLiteral(" ")
            builder.appendPattern("MMM") // month of year as text
            builder.appendLiteral(" ")
            builder.appendPattern("yyyy")
            return builder.toFormatter()
        }

    internal val humanDateTimeNotNull: DateTimeFormatter
        get() {
            val builder = DateTimeFormatterBuilder()
            // Appends the two getters above, giving day, text month, year, a space, then HH:mm.
            // Each call rebuilds both nested formatters.
            builder.append(humanDateNotNull)
            builder.appendLiteral(" ")
            builder.append(humanTime)
            return builder.toFormatter()
        }

    override val humanDateTime: DateTimeFormatter
        get() {
            val builder = DateTimeFormatterBuilder()
            builder.append(HumanDateTimePrinter(this))
            return builder.toFormatter()
        }

    override val humanDate: DateTimeFormatter
        get() {
            val builder = DateTimeFormatterBuilder()
            builder.append(HumanDatePrinter(this))
            return builder.toFormatter()
        }
}
