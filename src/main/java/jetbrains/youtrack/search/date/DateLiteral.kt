/*
 * Holds a partly typed date-time as fourteen decimal digit slots: four for the year, then two each
 * for month, day, hour, minute and second, with -1 marking a digit not yet typed. Digits are
 * written with setDigit and read back per field through the year to second properties. toCalendar
 * fills each missing digit from the current time and clamps each field into its calendar range.
 * The attached node supplies the pattern used to render that calendar as a suggestion and the text
 * that describes the format.
 */
package jetbrains.youtrack.search.date

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone

class DateLiteral(var node: DateNode) {
    /**
     * Slot i holds the i-th digit of yyyyMMddHHmmss, or -1 while unset.
     */
    private val data = ByteArray(14) { -1 }

    fun getSuggestion(timeZone: TimeZone): String {
        val calendar = toCalendar(timeZone)
        val format = node.getSuggestionFormat(this)
        val formatter = SimpleDateFormat(format)
        formatter.timeZone = timeZone
        return formatter.format(calendar.time)
    }

    val format: String
        get() = node.getFormatPresentation(this)

    /**
     * There is no range check, so the index must be 0..13 and the digit is stored as given.
     */
    fun setDigit(index: Int, digit: Int) {
        data[index] = digit.toByte()
    }

    /**
     * Uses the default time zone and starts from the current date. The day is set to 1 first, so
     * setting the month cannot roll into the next one. For example, year 2024 and month 2 give 29,
     * and an unset year or month keeps the current one.
     */
    val daysInMoth: Int
        get() {
            val calendar = GregorianCalendar()
            calendar.set(Calendar.DATE, 1)
            if (year != -1) {
                calendar.set(Calendar.YEAR, year)
            }
            if (month != -1) {
                calendar.set(Calendar.MONTH, month - 1)
            }
            return calendar.getActualMaximum(Calendar.DATE)
        }

    fun toCalendar(timeZone: TimeZone): Calendar {
        val calendar: Calendar = GregorianCalendar(timeZone)
        // Holds the current time's digits in the same layout as data; setValue keeps only the low
        // digits of each field.
        val current = ByteArray(14)
        setValue(current, YEAR_INDEX, YEAR_LENGTH, calendar[Calendar.YEAR])
        setValue(current, MONTH_INDEX, MONTH_LENGTH, calendar[Calendar.MONTH] + 1)
        setValue(current, DAY_INDEX, DAY_LENGTH, calendar[Calendar.DAY_OF_MONTH])
        setValue(current, HOUR_INDEX, HOUR_LENGTH, calendar[Calendar.HOUR_OF_DAY])
        setValue(current, MINUTE_INDEX, MINUTE_LENGTH, calendar[Calendar.MINUTE])
        setValue(current, SECOND_INDEX, SECOND_LENGTH, calendar[Calendar.SECOND])
        // The overlay works per digit, so a partly typed field keeps the current digits in its
        // unset positions: year digits 2,0 typed during 2024 give 2024.
        for (i in data.indices) if (data[i] != (-1).toByte()) {
            current[i] = data[i]
        }
        // Day 1 is set first so the year and month assignments cannot overflow into a later month.
        // The fields are then set from the year down, because each clamp range depends on the
        // larger fields already set.
        calendar[Calendar.DATE] = 1
        var value = getValue(current, YEAR_INDEX, YEAR_LENGTH)
        calendar[Calendar.YEAR] = value
        value = getValue(current, MONTH_INDEX, MONTH_LENGTH)
        // Clamping maps out-of-range input to the nearest valid value: month 13 becomes December,
        // and day 31 in February becomes 28 or 29.
        setInRange(calendar, Calendar.MONTH, value - 1)
        value = getValue(current, DAY_INDEX, DAY_LENGTH)
        setInRange(calendar, Calendar.DATE, value)
        value = getValue(current, HOUR_INDEX, HOUR_LENGTH)
        setInRange(calendar, Calendar.HOUR_OF_DAY, value)
        value = getValue(current, MINUTE_INDEX, MINUTE_LENGTH)
        setInRange(calendar, Calendar.MINUTE, value)
        value = getValue(current, SECOND_INDEX, SECOND_LENGTH)
        setInRange(calendar, Calendar.SECOND, value)
        return calendar
    }

    /**
     * The limits come from the calendar's current state, so for DATE they reflect the year and
     * month set just before.
     */
    private fun setInRange(calendar: Calendar, calendarField: Int, value: Int) {
        val min = calendar.getActualMinimum(calendarField)
        val max = calendar.getActualMaximum(calendarField)
        calendar[calendarField] = Math.max(min, Math.min(value, max))
    }

    enum class Type {
        YEAR, MONTH, HOUR
    }

    val year: Int
        get() = getValue(data, YEAR_INDEX, YEAR_LENGTH)
    val month: Int
        get() = getValue(data, MONTH_INDEX, MONTH_LENGTH)
    val day: Int
        get() = getValue(data, DAY_INDEX, DAY_LENGTH)
    val hour: Int
        get() = getValue(data, HOUR_INDEX, HOUR_LENGTH)
    val minute: Int
        get() = getValue(data, MINUTE_INDEX, MINUTE_LENGTH)
    val second: Int
        get() = getValue(data, SECOND_INDEX, SECOND_LENGTH)

    companion object {
        const val YEAR_INDEX = 0
        const val YEAR_LENGTH = 4
        const val MONTH_INDEX = YEAR_INDEX + YEAR_LENGTH
        const val MONTH_LENGTH = 2
        const val DAY_INDEX = MONTH_INDEX + MONTH_LENGTH
        const val DAY_LENGTH = 2
        const val HOUR_INDEX = DAY_INDEX + DAY_LENGTH
        const val HOUR_LENGTH = 2
        const val MINUTE_INDEX = HOUR_INDEX + HOUR_LENGTH
        const val MINUTE_LENGTH = 2
        const val SECOND_INDEX = MINUTE_INDEX + MINUTE_LENGTH
        const val SECOND_LENGTH = 2
        // Returns -1 when the field's first digit is unset. Otherwise it reads the digits as a
        // base-10 number, counting unset later digits as 0, so 2,0,-1,-1 gives 2000.
        private fun getValue(data: ByteArray, index: Int, length: Int): Int {
            var value = -1
            if (data[index] != (-1).toByte()) {
                value = 0
                for (i in index until index + length) {
                    val d = data[i]
                    value = value * 10 + if (d != (-1).toByte()) d.toInt() else 0
                }
            }
            return value
        }

        // Writes digits from right to left and drops higher digits that don't fit, so 12345 in
        // four slots becomes 2,3,4,5.
        private fun setValue(data: ByteArray, index: Int, length: Int, value: Int) {
            var currentValue = value
            for (i in index + length - 1 downTo index) {
                data[i] = (currentValue % 10).toByte()
                currentValue /= 10
            }
        }
    }
}
