/*
 * Exposes a DateLiteral as a date period field value through DateLiteralPeriod.
 */
package jetbrains.youtrack.search.date

import jetbrains.charisma.customfields.simple.date.DatePeriodFieldValue

open class DateLiteralPeriodFieldValue(data: DateLiteral) :
    DatePeriodFieldValue<DateLiteralPeriod>(DateLiteralPeriod(data))
