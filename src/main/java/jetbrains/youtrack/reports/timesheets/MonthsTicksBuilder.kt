package jetbrains.youtrack.reports.timesheets

import org.joda.time.DateTime
import org.joda.time.Months

class MonthsTicksBuilder(from: DateTime, to: DateTime) : TicksBuilder(from, to) {
    override fun DateTime.nextTick(): DateTime = plusMonths(1)
    /**
     * Starts at the first day of the month containing from.
     */
    override fun startPoint(): DateTime = from.dayOfMonth().withMinimumValue().withTimeAtStartOfDay()
    override fun size(): Int = Months.monthsBetween(from, to).months
}
