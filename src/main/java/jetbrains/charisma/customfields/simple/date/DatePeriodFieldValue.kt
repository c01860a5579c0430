package jetbrains.charisma.customfields.simple.date

import jetbrains.charisma.parser.date.DatePeriod
import jetbrains.charisma.parser.filter.BaseFieldValue
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import jetbrains.youtrack.persistent.timezone

/**
 * A date field's value that is a period of time (a day, "last week", a range), named in the
 * logged-in user's time zone.
 */
abstract class DatePeriodFieldValue<T : DatePeriod>(period: T) :
        BaseFieldValue<T>(period, period.getName(xdLoggedInUserOrNull.timezone().toTimeZone()).orEmpty(), period.description)
