/*
 * Collects typed cases for one named filter field, each pairing a value pattern with a function
 * that maps a matched value to entities, and hands them with a query engine to an
 * EntityFilteringField.
 */
package jetbrains.youtrack.gaprest.db.filter

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.QueryEngine
import jetbrains.youtrack.gaprest.db.filter.field.EntityFilteringField
import jetbrains.youtrack.gaprest.db.filter.field.FilteringFieldValue
import jetbrains.youtrack.gaprest.db.filter.field.FilteringFieldValuePattern
import jetbrains.youtrack.gaprest.db.filter.field.TypedFilteringFieldValue

class EntityFilteringFieldBuilder(val name: String) {

    private val cases: MutableList<FilteringFieldValue<Entity>> = mutableListOf()

    fun <Value> case(pattern: FilteringFieldValuePattern<Value>, filter: (Value) -> Iterable<Entity>) {
        cases += TypedFilteringFieldValue(pattern, filter)
    }

    fun build(queryEngine: QueryEngine): EntityFilteringField {
        // The sequence reads the mutable list lazily, so cases added after build still reach the
        // built field.
        return EntityFilteringField(name, queryEngine, cases.asSequence())
    }
}
