/*
 * Extensions converting between minute totals and Periods. The no-argument forms use the global
 * work-time settings, while the three-argument toPeriod takes the week and day sizes explicitly.
 */
@file:JvmName("XdWorkTimeSettingsKt")

package jetbrains.youtrack.timetracking.persistence

import jetbrains.youtrack.timetracking.workTimeSettings

import org.joda.time.Period

fun Period.toMinutes() = workTimeSettings.getMinutes(this)

fun Int.toPeriod() = workTimeSettings.getPeriod(this)

fun Int.toPeriod(daysAWeek: Int, minutesInDay: Int): Period {
    var result = Period()
    val days: Int = this / minutesInDay
    // Example: 3544 minutes at 480 a day and 5 days a week gives 7 days, so 1 week and 2 days,
    // with 184 minutes left as 3 hours 4 minutes.
    if (days != 0) {
        val weeks: Int = days / daysAWeek
        result = result
            .withDays(days % daysAWeek)
            .withWeeks(weeks)

        val remainingMinutes: Int = this % minutesInDay
        result = result
            .withHours(remainingMinutes / XdWorkTimeSettings.MINUTES_IN_HOUR)
            .withMinutes(remainingMinutes % XdWorkTimeSettings.MINUTES_IN_HOUR)
    } else {
        result = result
            .withHours(this / XdWorkTimeSettings.MINUTES_IN_HOUR)
            .withMinutes(this % XdWorkTimeSettings.MINUTES_IN_HOUR)
    }
    return result
}
