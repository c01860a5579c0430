/*
 * Supplies Jackson property filters for one serialization rooted at root. A root id resets stack
 * and returns root, a map gets a filter that keeps its own keys, and any other id becomes a
 * sub-filter of the filter on top of stack. A miss throws unless failFast is off, in which case
 * nothing is returned.
 */
package jetbrains.gap.resource.pojo

import com.fasterxml.jackson.databind.ser.BeanPropertyFilter
import com.fasterxml.jackson.databind.ser.FilterProvider
import com.fasterxml.jackson.databind.ser.PropertyFilter
import com.fasterxml.jackson.databind.ser.impl.SimpleBeanPropertyFilter
import java.util.Stack
import jetbrains.gap.resource.Entity

class FilteringFilterProvider(val root: FilteringPropertyFilter) : FilterProvider() {
    val stack = Stack<FilteringPropertyFilter>()

    override fun findFilter(filterId: Any): BeanPropertyFilter {
        throw UnsupportedOperationException("Access to deprecated filters not supported")
    }

    override fun findPropertyFilter(filterId: Any, valueToFilter: Any?): PropertyFilter {
        if (filterId is String) {
            if (isRootFilterId(filterId)) {
                stack.clear()
                return root
            }
            if (valueToFilter is Map<*, *>) {
                return FilteringPropertyFilter(Map::class.java, valueToFilter.keys as Set<String>)
            }
            if (stack.isEmpty()) {
                throw IllegalStateException()
            }
            val filter = stack.peek().findSubFilter(filterId)
            if (filter != null) {
                return filter
            }
            if (failFast) {
                throw FilterNotFoundException("filter with id $filterId for value $valueToFilter was not found")
            }
        }
        return nothing
    }

    /**
     * An id counts as root if it is the root's entity class name, is Entity's name with an Entity
     * root, or is a loadable dotted class name assignable from the root class, so
     * "java.lang.Object" matches any root.
     */
    private fun isRootFilterId(filterId: String): Boolean {
        val rootClass = root.entityClass ?: throw IllegalStateException("Sub-graph not expected as root filter")
        if (filterId == rootClass.name) {
            return true
        }
        if (filterId == Entity.clazz.name) {
            return Entity.clazz.isAssignableFrom(rootClass)
        }
        if (filterId.contains(".")) {
            return try {
                Class.forName(filterId).isAssignableFrom(rootClass)
            } catch (ignore: ClassNotFoundException) {
                false
            }
        }
        return false
    }

    companion object {
        /**
         * Fail-fast is on unless the property is exactly "false", so it is also on when the
         * property is unset.
         */
        private val failFast = System.getProperty(
            "jetbrains.gap.resource.filterProvider.failFast"
        ) != "false"
        /**
         * Lists no names, so it keeps no properties.
         */
        val nothing: SimpleBeanPropertyFilter = SimpleBeanPropertyFilter.filterOutAllExcept()
    }
}
