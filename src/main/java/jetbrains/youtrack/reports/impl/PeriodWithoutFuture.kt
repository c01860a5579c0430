package jetbrains.youtrack.reports.impl

import jetbrains.charisma.parser.date.RangeDatePeriod

/**
 * The period of the range as of now, cut at now: a report has no data from the future.
 */
class PeriodWithoutFuture(range: TimeRange, now: Long) : RangeDatePeriod(range.getRange(now).from, minOf(range.getRange(now).to, now))
