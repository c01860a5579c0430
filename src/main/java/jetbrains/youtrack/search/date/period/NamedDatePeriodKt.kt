/*
 * Formats a timestamp as a human-readable date in the localizer's current locale, shown in the
 * logged-in user's time zone. Period descriptions call it with their bounds.
 */
@file:JvmName("NamedDatePeriodKt")

package jetbrains.youtrack.search.date.period

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.api.dates.dateFormats
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.persistent.timezone

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

fun printHumanDate(timestamp: Long?): String {
    var humanDatePrinter = dateFormats.humanDate.withLocale(localizer.locale)
    // Without a timestamp the epoch in UTC is printed
    val date = if (timestamp != null) DateTime(timestamp, timezone(xdLoggedInUser))
               else DateTime(0L, DateTimeZone.UTC)
    return humanDatePrinter.print(date)
}
