package jetbrains.youtrack.timetracking.periodField.parser

import jetbrains.charisma.customfields.simple.date.DatePeriodFieldValue

/**
 * A date period relative to now, such as two weeks back, as a value of a date field in a query.
 */
open class RelativeDatePeriodFieldValue(period: RelativeDatePeriod) :
    DatePeriodFieldValue<RelativeDatePeriod>(period)
