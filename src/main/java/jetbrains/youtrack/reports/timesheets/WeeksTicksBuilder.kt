/*
 * Builds weekly ticks starting at the Monday of from's week, stepping one week each, and counting
 * whole weeks between from and to.
 */
package jetbrains.youtrack.reports.timesheets

import org.joda.time.DateTime
import org.joda.time.Weeks

class WeeksTicksBuilder(from: DateTime, to: DateTime) : TicksBuilder(from, to) {
    override fun DateTime.nextTick(): DateTime = plusWeeks(1)
    override fun startPoint(): DateTime = from.dayOfWeek().withMinimumValue()
    override fun size(): Int = Weeks.weeksBetween(from, to).weeks
}
