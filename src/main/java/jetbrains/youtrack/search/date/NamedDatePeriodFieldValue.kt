/*
 * Wraps a named date period as a search field value. Its companion finds the keyword registered
 * for a period in the prefix trees under the date-period tree key, matching on the period's name
 * in its current time zone.
 */
package jetbrains.youtrack.search.date

import jetbrains.charisma.customfields.simple.date.DatePeriodFieldValue
import jetbrains.charisma.keyword.getPrefixTrees
import jetbrains.charisma.parser.filter.findKeyWord
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.search.date.period.DatePeriodTreeKey
import jetbrains.youtrack.search.date.period.NamedDatePeriod

public class NamedDatePeriodFieldValue(period : NamedDatePeriod) : DatePeriodFieldValue<NamedDatePeriod>(period) {
    override val isUnintersectable get()= true
    companion object {
        /**
         * This is a getter, so the bean is fetched from the service locator on every access rather
         * than held.
         */
        private val datePeriodTreeKey: DatePeriodTreeKey
            get() = ServiceLocator.getBean("datePeriodTreeKey") as DatePeriodTreeKey

        fun findKeyWord(value: NamedDatePeriod) : IFieldValue<*>? {
            return findKeyWord(getPrefixTrees(), NamedDatePeriodFieldValue::class.java,
                    value.getName(value.currentTimeZone.toTimeZone()), datePeriodTreeKey, value)
        }
    }
}
