/*
 * Computes the bounds of a calendar week a fixed number of weeks before now, in the current time
 * zone. The week runs from Monday 00:00:00.000 to Sunday 23:59:59.999, given as epoch
 * milliseconds.
 */
package jetbrains.youtrack.search.date.period

import jetbrains.youtrack.core.l10n.localizer
import org.joda.time.DateTime

open class WeekPeriod(name: String, ordinal: Int, private val ago : Int) : NamedDatePeriod(name, ordinal) {
    @Override
    override fun getFrom(): Long = week.dayOfWeek().withMinimumValue().millisOfDay().withMinimumValue().getMillis()

    @Override
    override fun getTo(): Long = week.dayOfWeek().withMaximumValue().millisOfDay().withMaximumValue().getMillis()

    @Override
    override fun getReferenceDate(): DateTime {
        // Day 1 of the week is Monday
        return week.withDayOfWeek(1).withTimeAtStartOfDay()
    }

    @Override
    override fun getDescription(): String {
        return localizer.localizedMsg("NamedDatePeriod.Period_from_{0}_to_{1}_for_week_period", printHumanDate(getFrom()), printHumanDate(getTo()))
    }

    /**
     * Recomputed on each access, so the bounds follow the clock; ago 0 is this week and 1 is the
     * week before.
     */
    private val week : DateTime get() {
        return DateTime(getCurrentTimeZone()).minusWeeks(ago)
    }
}
