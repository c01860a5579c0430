/*
 * Registers the bean "dateTimeTreeKey", a PrefixIterableKeyKt for DateLiteralPeriodFieldValue that
 * adds no members of its own.
 */
package jetbrains.youtrack.search.date.period

import jetbrains.youtrack.parser.api.PrefixIterableKeyKt
import jetbrains.youtrack.search.date.DateLiteralPeriodFieldValue

import org.springframework.stereotype.Component

@Component("dateTimeTreeKey")
class DateTimeTreeKey : PrefixIterableKeyKt<DateLiteralPeriodFieldValue> {}
