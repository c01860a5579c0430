/*
 * Gathers field definitions through a DSL, with one builder for the hash field and one per field
 * name, then builds them all against one query engine into an EntityQueryContext.
 */
package jetbrains.youtrack.gaprest.db.filter

import jetbrains.exodus.query.QueryEngine
import jetbrains.gap.filter.query.execute.Executor

class EntityQueryContextBuilder {

    private val hashBuilder = EntityFilteringFieldBuilder(Executor.HASH_FIELD_NAME)
    private val fieldBuilders = mutableMapOf<String, EntityFilteringFieldBuilder>()

    fun hash(fn: EntityFilteringFieldBuilder.() -> Unit) {
        hashBuilder.fn()
    }

    fun field(name: String, fn: EntityFilteringFieldBuilder.() -> Unit) {
        // Keys are lower-cased, so field calls differing only in case extend one builder, which
        // keeps the first spelling.
        val builder = fieldBuilders.computeIfAbsent(name.toLowerCase()) { EntityFilteringFieldBuilder(name) }
        builder.fn()
    }

    fun build(queryEngine: QueryEngine): EntityQueryContext {
        return EntityQueryContext(fieldBuilders.values.map { it.build(queryEngine) }.asSequence(), hashBuilder.build(queryEngine))
    }
}
