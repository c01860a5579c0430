/*
 * Registers the bean "datePeriodTreeKey", an IdentityPrefixCollectionKey for
 * NamedDatePeriodFieldValue that adds no members of its own.
 */
package jetbrains.youtrack.search.date.period

import jetbrains.youtrack.parser.api.IdentityPrefixCollectionKey
import jetbrains.youtrack.search.date.NamedDatePeriodFieldValue

import org.springframework.stereotype.Component

@Component("datePeriodTreeKey")
class DatePeriodTreeKey : IdentityPrefixCollectionKey<NamedDatePeriodFieldValue> {}
