package jetbrains.youtrack.reports.timesheets

import org.joda.time.DateTimeZone
import org.joda.time.format.ISODateTimeFormat

/**
 * The UTC calendar day of the moment, as year-month-day (work item dates are UTC midnights).
 */
fun Long.asDateString(): String = ISODateTimeFormat.yearMonthDay().withZone(DateTimeZone.UTC).print(this)
