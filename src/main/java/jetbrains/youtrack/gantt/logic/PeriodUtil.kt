/*
 * Schedules Gantt members against the work calendar: every work-day test uses workTimeSettings in
 * UTC, and each work day's window runs from the Gantt's dayStartTime for minutesADay minutes.
 * nextSuitableTimestamp and prevSuitableTimestamp clamp a time into that window, moving forward or
 * back to a work day. plus walks a period forward from a start. setEndDateWithDurationLogic turns
 * a start and end back into a period and hands it to the duration logic.
 */
package jetbrains.youtrack.gantt.logic

import jetbrains.youtrack.gantt.persistent.XdGantt
import jetbrains.youtrack.gantt.persistent.XdGanttMember
import jetbrains.youtrack.gantt.persistent.duration.GanttDurationLogic
import jetbrains.youtrack.timetracking.workTimeSettings
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Period

// @param startDate is calculated from the first day of January 1970
fun XdGanttMember.setStartDate(startDate: Long?): DateTime? {
    // The stored start is clamped forward, so a time before the window or on a day off becomes the
    // next work day's start.
    val (startDay, endDay) = getStartEndEndDay(gantt)
    val time = if (startDate == null) null else {
        val currentTime = DateTime(DateTimeZone.UTC).withMillis(startDate)
        nextSuitableTimestamp(startDay, endDay, currentTime)
    }
    this.startDate = time
    return time
}

fun XdGantt.plus(date: DateTime, period: Period?): DateTime {
    period ?: return date
    var currentTime = date
    val (startDay, endDay) = getStartEndEndDay(this)

    // endDay may equal a full day (86400000 ms) but must not go past it.
    require(0 <= startDay && endDay <= 86400000) { "Bad day start time" }

    currentTime = nextSuitableTimestamp(startDay, endDay, currentTime)

    // Normalizing first re-splits the period's total work minutes through workTimeSettings, so
    // hours, days and weeks are regrouped before they are applied.
    val normalizedPeriod = normalizePeriod(period)
    val days = normalizedPeriod.days
    val extraMillis = normalizedPeriod.hours * 3600000 + normalizedPeriod.minutes * 60000
    currentTime = currentTime.plusWeeks(normalizedPeriod.weeks)

    // Each day steps to the next work day; when days is 0 the range is empty.
    for (i in 0..days - 1) {
        currentTime = moveToNextWorkDay(currentTime)
    }

    val timeTillDayEnd = endDay - currentTime.millisOfDay
    // Example with a 9:00–18:00 window: at 17:00 with 2h extra, one hour fits today, so the result
    // is 10:00 on the next work day. dayStartTime here is the same value as startDay.
    currentTime = if (timeTillDayEnd >= extraMillis) currentTime.plusMillis(extraMillis) else {
        moveToNextWorkDay(currentTime.withMillisOfDay(dayStartTime)).plusMillis(extraMillis - timeTillDayEnd)
    }

    // exclusive end date
    if (currentTime.millisOfDay == startDay) {
        // A result exactly at day start is pulled back to the previous work day's end, so an end
        // never opens a new day.
        currentTime = moveToPrevWorkDay(currentTime).withMillisOfDay(endDay)
    }

    return currentTime
}

private fun normalizePeriod(period: Period): Period = workTimeSettings.getPeriod(workTimeSettings.getMinutes(period))

fun XdGanttMember.setEndDate(date: Long) {
    setEndDateWithDurationLogic(gantt.durationLogic, date)
}

fun XdGanttMember.setEndDateWithDurationLogic(durationLogic: GanttDurationLogic, date: Long) {
    val (startDay, endDay) = getStartEndEndDay(gantt)

    // A member without a start date gets no duration.
    val startToUse = startDate?.let { nextSuitableTimestamp(startDay, endDay, it.withZone(DateTimeZone.UTC)) } // prepare: set startDays time = startDay, endDays time = endDay
    if (startToUse == null) return
    val start = startToUse
    val end = prevSuitableTimestamp(startDay, endDay, DateTime(DateTimeZone.UTC).withMillis(date))
    val endDateStart = end.withTimeAtStartOfDay()

    val period: Period
    if (start.withTimeAtStartOfDay() == endDateStart) {
        period = Period(start, end)
    } else {
        // Partial days: minutes left after the start plus minutes worked before the end, e.g.
        // 16:00 and 11:00 in a 9:00–18:00 window give 120 + 120 = 240.
        var result = Period.minutes((endDay - start.millisOfDay) / 60000)
        result = result.plusMinutes((end.millisOfDay - startDay) / 60000)
        var currentDate: DateTime = start.plusDays(1).withTimeAtStartOfDay()

        currentDate = nextSuitableTimestamp(startDay, endDay, currentDate)
        // count the work days between the start day and the end day
        while (currentDate < endDateStart) {
            currentDate = currentDate.plusDays(1).withTimeAtStartOfDay()
            if (workTimeSettings.isWorkDay(currentDate.millis, DateTimeZone.UTC)) {
                result = result.plusDays(1)
            }
        }
        period = result
    }
    durationLogic.setDuration(this, normalizePeriod(period))
}

private fun getStartEndEndDay(gantt: XdGantt): Pair<Int, Int> {
    val startDay = gantt.dayStartTime
    val endDay = startDay + workTimeSettings.minutesADay * 60000
    return Pair(startDay, endDay)
}

fun nextSuitableTimestamp(startDay: Int, endDay: Int, currentTime: DateTime): DateTime {
    var newTime = currentTime
    if (newTime.millisOfDay < startDay) {
        newTime = newTime.withMillisOfDay(startDay)
    }
    if (newTime.millisOfDay > endDay) {
        newTime = newTime.plusDays(1).withMillisOfDay(startDay)
    }
    if (!workTimeSettings.isWorkDay(newTime.millis, DateTimeZone.UTC)) {
        newTime = moveToNextWorkDay(newTime.withMillisOfDay(startDay))
    }
    return newTime
}

private fun prevSuitableTimestamp(startDay: Int, endDay: Int, currentTime: DateTime): DateTime {
    var newTime = currentTime
    if (newTime.millisOfDay < startDay) {
        // A time before the window rolls back to the previous day's end.
        newTime = newTime.minusDays(1).withMillisOfDay(endDay)
    }
    if (newTime.millisOfDay > endDay) {
        newTime = newTime.withMillisOfDay(endDay)
    }
    if (!workTimeSettings.isWorkDay(newTime.millis, DateTimeZone.UTC)) {
        newTime = moveToPrevWorkDay(newTime.withMillisOfDay(endDay))
    }
    return newTime
}

fun moveToNextWorkDay(currentTime: DateTime) = moveToWorkDayWithStep(currentTime, 1)

private fun moveToPrevWorkDay(currentTime: DateTime) = moveToWorkDayWithStep(currentTime, -1)

// always moves by at least one day
private fun moveToWorkDayWithStep(currentTime: DateTime, step: Int): DateTime {
    var result = currentTime
    do {
        result = result.plusDays(step)
    } while (!workTimeSettings.isWorkDay(result.millis, DateTimeZone.UTC))
    return result
}

fun max(dt1: DateTime?, dt2: DateTime?): DateTime? = when {
    dt1 == null -> dt2
    dt2 == null -> dt1
    else -> maxOf(dt1, dt2)
}

fun max(p1: Period?, p2: Period?): Period? = when {
    p1 == null -> p2
    p2 == null -> p1
    else -> maxOf(p1, p2) { o1: Period, o2: Period -> workTimeSettings.getMinutes(o1).compareTo(workTimeSettings.getMinutes(o2)) }
}

/**
 * The sum is not normalized, so its fields may exceed a day's or an hour's length.
 */
fun plus(p1: Period?, p2: Period?): Period? = when {
    p1 == null -> p2
    p2 == null -> p1
    else -> p1.plus(p2)
}
