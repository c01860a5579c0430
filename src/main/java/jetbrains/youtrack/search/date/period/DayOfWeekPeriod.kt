/*
 * Makes a whole-day period for a fixed ISO weekday within the current week, so it can fall in the
 * past or the future.
 */
package jetbrains.youtrack.search.date.period

import org.joda.time.DateTime

open class DayOfWeekPeriod(name: String, ordinal: Int, private val dayOfWeek: Int) : DayPeriod(name, ordinal) {

    override fun getDay(): DateTime {
        return DateTime(currentTimeZone).withDayOfWeek(dayOfWeek)
    }
}
