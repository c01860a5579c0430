/*
 * Gives the bounds of the calendar year a fixed number of years back, in the current time zone.
 * The year runs from January 1 at midnight through December 31 at 23:59:59.999, and its first day
 * serves as the reference date.
 */
package jetbrains.youtrack.search.date.period

import org.joda.time.DateTime

open class YearPeriod(ordinal: Int, private val ago: Int) : NamedDatePeriod(null, ordinal) {
    override public fun getFrom(): Long {
        return year.dayOfYear().withMinimumValue().millisOfDay().withMinimumValue().getMillis()
    }

    override public fun getTo(): Long {
        return year.dayOfYear().withMaximumValue().millisOfDay().withMaximumValue().getMillis()
    }

    override public fun getReferenceDate(): DateTime {
        return year.withDayOfYear(1).withTimeAtStartOfDay()
    }

    override public fun getDescription(): String {
        return "does not matter"
    }

    /**
     * Recomputed on each access; ago 0 is the current year.
     */
    private val year: DateTime
        get() {
            return DateTime(getCurrentTimeZone()).minusYears(ago)
        }
}
