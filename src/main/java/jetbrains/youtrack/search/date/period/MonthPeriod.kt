/*
 * Covers a whole calendar month counted back from now by ago. The bounds run from the first
 * millisecond of its first day to the last millisecond of its last day, and the description prints
 * both bounds through printHumanDate.
 */
package jetbrains.youtrack.search.date.period

import jetbrains.youtrack.core.l10n.localizer

import org.joda.time.DateTime

open class MonthPeriod(name: String, ordinal: Int, private val ago: Int) : NamedDatePeriod(name, ordinal) {

    private fun getMonth(): DateTime {
        // Joda clamps the day of month, so on 31 March with ago 1 this gives 28 or 29 February,
        // which is still inside the intended month.
        return DateTime(currentTimeZone).minusMonths(ago)
    }

    override fun getFrom(): Long {
        return getMonth().dayOfMonth().withMinimumValue().millisOfDay().withMinimumValue().getMillis()
    }

    override fun getTo(): Long {
        return getMonth().dayOfMonth().withMaximumValue().millisOfDay().withMaximumValue().getMillis()
    }

    override fun getReferenceDate(): DateTime {
        // The reference date is midnight at the start of the month's first day, not the current
        // day shifted back.
        return getMonth().withDayOfMonth(1).withTimeAtStartOfDay()
    }

    override fun getDescription(): String {
        return localizer.localizedMsg("NamedDatePeriod.Period_from_{0}_to_{1}_for_month_period",
                printHumanDate(getFrom()), printHumanDate(getTo()));
    }
}
