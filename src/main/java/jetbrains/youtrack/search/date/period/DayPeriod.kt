/*
 * Turns the single day that a subclass returns from getDay into a period running from the first to
 * the last millisecond of that day. The bounds, the reference date and the description each call
 * getDay again, so they follow the current time.
 */
package jetbrains.youtrack.search.date.period

import jetbrains.youtrack.api.dates.dateFormats
import jetbrains.youtrack.core.l10n.localizer

import org.joda.time.DateTime

abstract class DayPeriod(name: String, ordinal: Int) : NamedDatePeriod(name, ordinal) {
    protected abstract fun getDay(): DateTime

    override fun getFrom(): Long {
        return getDay().millisOfDay().withMinimumValue().getMillis();
    }

    override fun getTo(): Long {
        return getDay().millisOfDay().withMaximumValue().getMillis();
    }

    override fun getReferenceDate(): DateTime {
        return getDay()
    }

    override fun getDescription(): String {
        // The localized message gets the day printed in the localizer's locale with the humanDate
        // format.
        return localizer.localizedMsg("NamedDatePeriod.{0}_from_00_00_to_23_59", dateFormats.humanDate.withLocale(localizer.locale).print(getDay()))
    }
}
