/*
 * Mutable `ObjectGraph` in which each node keeps its own fields and child graphs. The `parent`
 * argument is ignored, so path-based lookups such as "a.b" from `GapFilteringObjectProvider`
 * simply return this node's data. Only a root built with an entity class can answer
 * `getEntityClass`.
 */
package jetbrains.gap.resource.pojo

import jetbrains.exodus.core.dataStructures.decorators.HashSetDecorator
import jetbrains.exodus.util.StringHashMap
import org.glassfish.jersey.message.filtering.spi.ObjectGraph

class GapObjectGraph(val query: String? = null,
                     private val entityClassValue: Class<*>? = null) : ObjectGraph {
    private val fields = HashSetDecorator<String>()
    private val subgraphs = StringHashMap<ObjectGraph>()

    override fun getEntityClass(): Class<*> = entityClassValue
            ?: throw UnsupportedOperationException("Not expected for sub-graphs")

    /**
     * Returns the live backing set, not a copy, so callers that add to it change the graph.
     */
    override fun getFields(): Set<String> = fields

    override fun getFields(parent: String): Set<String> = fields

    override fun getSubgraphs(): Map<String, ObjectGraph> = subgraphs

    override fun getSubgraphs(parent: String): Map<String, ObjectGraph> = subgraphs

    /**
     * A second subgraph added under the same name replaces the first.
     */
    fun addSubgraph(name: String, subgraph: ObjectGraph) {
        subgraphs[name] = subgraph
    }
}
