package jetbrains.youtrack.reports.impl

import jetbrains.charisma.parser.date.DatePeriod

/**
 * The period a report covers, worked out for the given moment.
 */
interface TimeRange {
    fun getRange(now: Long): DatePeriod
}
