/*
 * Combines two Jackson filter providers, asking the custom one first and the other only when the
 * custom one returns null. It also pushes and pops filters on the FilteringFilterProvider stack
 * reached through a RootFilterProvider.
 */
package jetbrains.gap.resource.pojo

import com.fasterxml.jackson.databind.ser.BeanPropertyFilter
import com.fasterxml.jackson.databind.ser.FilterProvider
import com.fasterxml.jackson.databind.ser.PropertyFilter

class PublicMorozovProvider(val customFilterProvider: FilterProvider, val filterProvider: FilterProvider) : FilterProvider() {

    override fun findFilter(filterId: Any): BeanPropertyFilter {
        return customFilterProvider.findFilter(filterId)
    }

    override fun findPropertyFilter(filterId: Any, valueToFilter: Any?): PropertyFilter {
        customFilterProvider.findPropertyFilter(filterId, valueToFilter)?.let {
            return it
        }
        return filterProvider.findPropertyFilter(filterId, valueToFilter)
    }

    /**
     * Does nothing unless the custom provider is a RootFilterProvider whose current root is a
     * FilteringFilterProvider; pop follows the same path to undo a push.
     */
    fun push(filter: FilteringPropertyFilter) {
        (customFilterProvider as? RootFilterProvider)?.let {
            (it.root as? FilteringFilterProvider)?.let {
                it.stack.push(filter)
            }
        }
    }

    fun pop() {
        (customFilterProvider as? RootFilterProvider)?.let {
            (it.root as? FilteringFilterProvider)?.let {
                it.stack.pop()
            }
        }
    }
}
