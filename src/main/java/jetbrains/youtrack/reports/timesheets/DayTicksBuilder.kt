/*
 * Cuts a range into one-day ticks, starting at the midnight of the first day.
 */
package jetbrains.youtrack.reports.timesheets

import org.joda.time.DateTime
import org.joda.time.Days

class DayTicksBuilder(from: DateTime, to: DateTime) : TicksBuilder(from, to) {
    override fun DateTime.nextTick(): DateTime = plusDays(1)
    override fun startPoint(): DateTime = from.withTimeAtStartOfDay()
    /**
     * Used only to size the tick list up front.
     */
    override fun size(): Int = Days.daysBetween(from, to).days
}
