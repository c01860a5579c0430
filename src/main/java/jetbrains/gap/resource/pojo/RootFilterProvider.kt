/*
 * Resolves Jackson property filters by fetching a filtering provider from Jersey's ObjectProvider
 * for the filtered value's class and delegating to it.
 */
package jetbrains.gap.resource.pojo

import com.fasterxml.jackson.databind.ser.BeanPropertyFilter
import com.fasterxml.jackson.databind.ser.FilterProvider
import com.fasterxml.jackson.databind.ser.PropertyFilter

import org.glassfish.jersey.message.filtering.spi.ObjectProvider

class RootFilterProvider(
        private val annotations: Array<out Annotation>,
        private val objectProvider: ObjectProvider<FilterProvider>) : FilterProvider() {
    var root: FilterProvider? = null
    override fun findFilter(filterId: Any): BeanPropertyFilter {
        throw UnsupportedOperationException()
    }

    override fun findPropertyFilter(filterId: Any, valueToFilter: Any?): PropertyFilter {
        // A string id containing a dot re-resolves root from the class of valueToFilter, which
        // must then be non-null. The result replaces root for later lookups.
        if (filterId is String && filterId.contains(".")) {
            val type = valueToFilter!!.javaClass
            root = objectProvider.getFilteringObject(type, true, *annotations) as FilterProvider
        }
        root?.let {
            return it.findPropertyFilter(filterId, valueToFilter)
        }
        // Before any root has been set, a no-op provider answers.
        return GapFilteringJsonProvider.doNothingFilterProvider.findPropertyFilter(filterId, valueToFilter)
    }
}
