/*
 * Turns a Jersey entity-filtering `ObjectGraph` into a Jackson `FilterProvider`. The root filter
 * carries the entity class and its fields. Nested filters are built recursively from subgraphs and
 * keyed by field name, and they carry a null class because sub-graphs need not know theirs.
 */
package jetbrains.gap.resource.pojo

import com.fasterxml.jackson.databind.ser.FilterProvider
import org.glassfish.jersey.message.filtering.spi.AbstractObjectProvider
import org.glassfish.jersey.message.filtering.spi.ObjectGraph

class GapFilteringObjectProvider : AbstractObjectProvider<FilterProvider>() {
    override fun transform(graph: ObjectGraph): FilterProvider {
        return FilteringFilterProvider(FilteringPropertyFilter(graph.entityClass, graph.fields, createSubFilters(graph.subgraphs)))
    }

    /**
     * Top level: each child graph is queried with its own field name, e.g. "owner".
     */
    private fun createSubFilters(entitySubGraphs: Map<String, ObjectGraph>): Map<String, FilteringPropertyFilter> {
        val subFilters = HashMap<String, FilteringPropertyFilter>()
        for ((fieldName, graph) in entitySubGraphs) {
            val subGraphs = graph.getSubgraphs(fieldName)
            val subSubFilters = if (subGraphs.isNotEmpty()) createSubFilters(fieldName, subGraphs) else emptyMap()
            subFilters[fieldName] = FilteringPropertyFilter(null, graph.getFields(fieldName), subSubFilters)
        }
        return subFilters
    }

    /**
     * Deeper levels query with the dotted path, e.g. parent "owner" and field "address" give
     * "owner.address". Recursion stops at graphs with no subgraphs.
     */
    private fun createSubFilters(parent: String, entitySubgraphs: Map<String, ObjectGraph>): Map<String, FilteringPropertyFilter> {
        val subFilters = HashMap<String, FilteringPropertyFilter>()
        for ((fieldName, graph) in entitySubgraphs) {
            val path = "$parent.$fieldName"
            val subGraphs = graph.getSubgraphs(path)
            val subSubFilters = if (subGraphs.isNotEmpty()) createSubFilters(path, subGraphs) else emptyMap()
            subFilters[fieldName] = FilteringPropertyFilter(null, graph.getFields(path), subSubFilters)
        }
        return subFilters
    }
}
