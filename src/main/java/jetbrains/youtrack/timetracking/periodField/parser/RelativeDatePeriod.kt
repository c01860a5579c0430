/*
 * Describes a search date range relative to the current moment, shifted forward or back by a
 * period. The label is the localized plus or minus word followed by the formatted period, in the
 * server locale for getName and the user locale for getDescription. getFrom and getTo each
 * recompute the reference date, and the range covers the whole day, or the whole hour when the
 * period has an hours part.
 */
package jetbrains.youtrack.timetracking.periodField.parser

import java.util.Locale
import java.util.TimeZone
import jetbrains.charisma.parser.date.AbstractDatePeriod
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.timetracking.periodValueService
import org.joda.time.DateTime
import org.joda.time.Period

class RelativeDatePeriod(val period: Period, val plus: Boolean): AbstractDatePeriod() {

    override fun getName(zone: TimeZone): String? {
        return getOperationSuffix(localizer.serverLocale) + periodValueService.formatSearchPeriod(
            period,
            localizer.serverLocale)
    }

    override fun getDescription(): String? {
        return getOperationSuffix(localizer.locale) + periodValueService.formatSearchPeriod(
            period,
            localizer.locale)
    }

    private fun getOperationSuffix(locale: Locale) =
            (if (plus) {
                localizer.getMsgInLocale("date.search.plus", locale)
            } else {
                localizer.getMsgInLocale("date.search.minus", locale)
            }) + " "

    override fun getFrom(): Long {
        // Example: minus 2 hours at 14:37 gives a reference time of 12:37, so the range runs from
        // 12:00:00.000 to 12:59:59.999.
        return if (period.hours == 0)
            getReferenceDate().withTimeAtStartOfDay().millis
        else
            getReferenceDate().withMinuteOfHour(0).withSecondOfMinute(0).withMillisOfSecond(0).millis
    }

    override fun getTo(): Long {
        return if (period.hours == 0)
            // Subtracting one millisecond makes the end the last instant of the day rather than
            // the start of the next day.
            getReferenceDate().plusDays(1).withTimeAtStartOfDay().millis - 1
        else
            getReferenceDate().plusHours(1).withMinuteOfHour(0).withSecondOfMinute(0).withMillisOfSecond(0).millis - 1
    }

    override fun getReferenceDate(): DateTime {
        // DateTime() is the current moment in the default time zone, so the result changes with
        // each call.
        return if (plus) {
            DateTime().plus(period)
        } else {
            DateTime().minus(period)
        }
    }
}
