package jetbrains.youtrack.timetracking.plugin

/**
 * Days of the week; the ordinal is the bit of the day in XdWorkTimeSettings' work day mask
 * (Sunday is 0, as joda's day of week modulo 7).
 */
enum class WeekDays {
    SUNDAY,
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY
}
