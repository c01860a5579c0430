package jetbrains.charisma.customfields.parser

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.parser.IFieldValue
import org.springframework.stereotype.Component

/**
 * Orders search values of custom fields by their values: absent values first, comparable values
 * in their natural order, others by their text.
 */
@Component("baseCustomFieldValueComparator")
class BaseCustomFieldValueComparator : Comparator<IFieldValue<*>> {
    override fun compare(o1: IFieldValue<*>, o2: IFieldValue<*>): Int {
        val v1 = o1.fieldValue
        val v2 = o2.fieldValue
        return when {
            v1 == null && v2 == null -> 0
            v1 == null -> -1
            v2 == null -> 1
            v1 is Comparable<*> && v1.javaClass == v2.javaClass -> {
                @Suppress("UNCHECKED_CAST")
                (v1 as Comparable<Any>).compareTo(v2)
            }
            else -> v1.toString().compareTo(v2.toString())
        }
    }
}

val baseCustomFieldValueComparator: Comparator<IFieldValue<*>>
    get() = ServiceLocator.getBean("baseCustomFieldValueComparator") as Comparator<IFieldValue<*>>
