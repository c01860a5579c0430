/*
 * Filters entities by a field with several value cases: each case's result is unioned through the
 * query engine from an empty start, and a case returning null adds nothing.
 */
package jetbrains.youtrack.gaprest.db.filter.field

import com.jetbrains.teamsys.dnq.database.UniversalEmptyEntityIterable
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.QueryEngine

class EntityFilteringField(override val name: String, val queryEngine: QueryEngine, override val fieldCases: Sequence<FilteringFieldValue<Entity>>) : FilteringField<Entity> {
    override fun filter(value: String) = fieldCases.fold(UniversalEmptyEntityIterable.INSTANCE as Iterable<Entity>) { u, f -> queryEngine.union(u, f.filter(value) ?: UniversalEmptyEntityIterable.INSTANCE) }

    override val range: Boolean
        get() = false
}
