package jetbrains.gap.resource.pojo

import jetbrains.gap.fields.query.FieldNode
import org.glassfish.jersey.message.filtering.spi.EntityGraph
import org.glassfish.jersey.message.filtering.spi.EntityGraphProvider
import org.glassfish.jersey.message.filtering.spi.ObjectGraph

/**
 * Makes the object graph of a response from the fields query in its scope: "id,name,project(id,name)"
 * selects id and name, and id and name of project. A level that names no field selects "id" only.
 * Entity classes are not inspected: the fields query alone decides what is written.
 */
class GapFieldsGraphProvider : EntityGraphProvider {
    override fun createObjectGraph(entityClass: Class<*>, filteringScopes: Set<String>, forWriter: Boolean): ObjectGraph {
        val query = filteringScopes.firstOrNull { it.startsWith(GapFieldsScopeProvider.FIELDS_SCOPE_PREFIX) }
            ?.removePrefix(GapFieldsScopeProvider.FIELDS_SCOPE_PREFIX)
        return GapObjectGraph(query, entityClass).also { fill(it, FieldNode.parse(query)) }
    }

    override fun containsEntityGraph(entityClass: Class<*>, forWriter: Boolean): Boolean = true

    override fun getOrCreateEntityGraph(entityClass: Class<*>, forWriter: Boolean): EntityGraph =
        throw UnsupportedOperationException("Entity graphs are not kept: the fields query makes the object graph")

    override fun getOrCreateEmptyEntityGraph(entityClass: Class<*>, forWriter: Boolean): EntityGraph =
        throw UnsupportedOperationException("Entity graphs are not kept: the fields query makes the object graph")

    private fun fill(graph: GapObjectGraph, node: FieldNode) {
        @Suppress("UNCHECKED_CAST")
        val fields = graph.fields as MutableSet<String>
        if (node.fields.isEmpty()) {
            fields.add("id")
            return
        }
        for ((name, subNode) in node.fields) {
            if (subNode.fields.isEmpty()) fields.add(name)
            graph.addSubgraph(name, GapObjectGraph().also { fill(it, subNode) })
        }
    }
}
