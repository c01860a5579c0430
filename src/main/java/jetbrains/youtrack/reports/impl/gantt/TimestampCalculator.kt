package jetbrains.youtrack.reports.impl.gantt

import org.joda.time.DateTimeZone
import org.joda.time.LocalDate

/**
 * Turns a Gantt offset, counted in working days from the report start, into a timestamp. Working
 * days are those set in [workDaysMask] (bit 0 Sunday to bit 6 Saturday, as the work time settings
 * keep them); with no bit set the first [daysAWeek] days from Monday are worked.
 */
class TimestampCalculator(daysAWeek: Int, workDaysMask: Int, start: Long, private val zone: DateTimeZone) {
    private val mask = if (workDaysMask and 0x7F != 0) workDaysMask else (1..daysAWeek.coerceIn(1, 7)).fold(0) { m, d -> m or (1 shl (d % 7)) }
    private val startDay = LocalDate(start, zone)

    private fun LocalDate.isWorkDay() = mask and (1 shl (dayOfWeek % 7)) != 0

    /**
     * A whole offset is the border of two working days: as a start it is the beginning of the
     * next one, otherwise the end of the one before.
     */
    fun calculate(days: Double, isStart: Boolean = false): Long {
        var whole = Math.floor(days).toInt()
        var fraction = days - whole
        if (!isStart && whole > 0 && fraction == 0.0) {
            whole--
            fraction = 1.0
        }
        var day = startDay
        while (!day.isWorkDay()) day = day.plusDays(1)
        repeat(whole) {
            day = day.plusDays(1)
            while (!day.isWorkDay()) day = day.plusDays(1)
        }
        val dayStart = day.toDateTimeAtStartOfDay(zone)
        return dayStart.millis + Math.round(fraction * (dayStart.plusDays(1).millis - dayStart.millis))
    }

    /**
     * The other way round: the working days from the report start to [timestamp]; a time before
     * the start, or a start not given (0), is 0.
     */
    fun calculate(timestamp: Long): Double {
        val date = LocalDate(timestamp, zone)
        if (date.isBefore(startDay)) return 0.0
        var days = 0.0
        var day = startDay
        while (day.isBefore(date)) {
            if (day.isWorkDay()) days++
            day = day.plusDays(1)
        }
        if (date.isWorkDay()) {
            val dayStart = date.toDateTimeAtStartOfDay(zone)
            days += (timestamp - dayStart.millis).toDouble() / (dayStart.plusDays(1).millis - dayStart.millis)
        }
        return days
    }
}
