/*
 * Turns a DateLiteral into a time interval. The literal's second-to-year values are captured once,
 * at construction. createDateTime sets each typed field on the current date-time and moves each
 * untyped field below the most significant typed one to its minimum or maximum. getFrom and
 * getReferenceDate take the minimum side and getTo the maximum, while equals and hashCode compare
 * only the captured values.
 */
package jetbrains.youtrack.search.date

import java.util.TimeZone

import jetbrains.charisma.parser.date.AbstractDatePeriod
import jetbrains.charisma.parser.dateFieldService
import jetbrains.youtrack.core.l10n.localizer

import org.joda.time.DateTime
import org.joda.time.DateTimeFieldType

class DateLiteralPeriod(private val data: DateLiteral) : AbstractDatePeriod() {
    /**
     * Ordered from smallest unit to year to line up with fields. Index 0 (milliseconds) is never
     * typed, so it is aligned whenever any field is set. Later setDigit calls on the literal do
     * not change these values.
     */
    private val values: IntArray = intArrayOf(
        UNDEFINED_DATE_VALUE.toInt(),
        data.second,
        data.minute,
        data.hour,
        data.day,
        data.month,
        data.year
    )

    override fun getName(zone: TimeZone): String {
        return data.getSuggestion(zone)
    }

    override fun getDescription(): String {
            val format = dateFieldService.getLocalizedFormatPresentation(
                data.format
            )
            return if (data.node.isTime) {
                localizer.localizedMsgInServerLocale("DateLiteralPeriod.time_{0}", format)
            } else {
                localizer.localizedMsgInServerLocale("DateLiteralPeriod.date_{0}", format)
            }
        }

    override fun getFrom(): Long {
            return createDateTime { withMinimumValue() }.millis
        }

    override fun getTo(): Long {
            return createDateTime { withMaximumValue() }.millis
        }

    override fun getReferenceDate(): DateTime {
            return createDateTime { withMinimumValue() }
        }

    /**
     * Walks from year down to milliseconds. Untyped fields above the first typed one keep the
     * current value, and those below it are aligned. For example, typing only month 3 gives from =
     * 1 March 00:00:00.000 and to = 31 March 23:59:59.999 of the current year, and typing nothing
     * yields the current instant.
     */
    private fun createDateTime(align: DateTime.Property.() -> DateTime): DateTime {
        var result = DateTime(currentTimeZone)
        var skippedUpper = false
        for (i in values.indices.reversed()) {
            val value = values[i]
            if (value != UNDEFINED_DATE_VALUE.toInt()) {
                skippedUpper = true
                result = result.withField(fields[i], value)
            } else if (skippedUpper) {
                val property = result.property(fields[i])
                result = align(property)
            }
        }
        return result
    }

    override fun hashCode(): Int {
        // XOR of the captured values, so periods that are equal element by element hash alike.
        var hash = 0
        for (value in values) {
            hash = hash xor value
        }
        return hash
    }

    override fun equals(other: Any?): Boolean {
        if (other !is DateLiteralPeriod) {
            return false
        }
        for (i in values.indices) {
            if (values[i] != other.values[i]) {
                return false
            }
        }
        return true
    }

    companion object {
        // ordered from the smallest unit up to the year, matching the order of values
        private val fields = arrayOf(
            DateTimeFieldType.millisOfSecond(),
            DateTimeFieldType.secondOfMinute(),
            DateTimeFieldType.minuteOfHour(),
            DateTimeFieldType.hourOfDay(),
            DateTimeFieldType.dayOfMonth(),
            DateTimeFieldType.monthOfYear(),
            DateTimeFieldType.year()
        )
        private const val UNDEFINED_DATE_VALUE: Byte = -1
    }
}
