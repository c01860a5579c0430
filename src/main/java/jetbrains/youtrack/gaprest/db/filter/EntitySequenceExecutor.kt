/*
 * Evaluates a parsed filter query over entities of one type by turning each query node into an
 * entity iterable from the query engine. Field and hash terms are resolved through the query
 * context, and results are combined with intersect, union and exclude. Text and tuple terms always
 * give an empty result, and range defers to the base Executor.
 */
package jetbrains.youtrack.gaprest.db.filter

import com.jetbrains.teamsys.dnq.database.UniversalEmptyEntityIterable
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.QueryEngine
import jetbrains.gap.filter.query.execute.Executor

class EntitySequenceExecutor(val entityType: String,
                             val queryContext: EntityQueryContext,
                             val queryEngine: QueryEngine) : Executor<Iterable<Entity>>() {

    override fun not(operand: Iterable<Entity>): Iterable<Entity> {
        // Negation is the complement within all entities of entityType, so a filter that matches
        // nothing negates to every entity of that type.
        return queryEngine.exclude(queryEngine.queryGetAll(entityType), operand)
    }

    override fun and(left: Iterable<Entity>, right: Iterable<Entity>): Iterable<Entity> {
        return queryEngine.intersect(left, right)
    }

    override fun or(left: Iterable<Entity>, right: Iterable<Entity>): Iterable<Entity> {
        return queryEngine.union(left, right)
    }

    override fun field(name: String, value: String): Iterable<Entity> {
        // An unknown field name yields an empty result instead of an error.
        return (queryContext.fieldNameContext.getFilteringField(name)?.filter(value)
                ?: UniversalEmptyEntityIterable)
    }

    override fun hashValue(value: String): Iterable<Entity> {
        return queryContext.hashValues.filter(value)
    }

    override fun text(value: String, phrase: Boolean): UniversalEmptyEntityIterable {
        return UniversalEmptyEntityIterable
    }

    override fun tuple(name: String, fields: List<Pair<String, String>>): UniversalEmptyEntityIterable {
        return UniversalEmptyEntityIterable
    }

    override fun range(name: String, from: String, to: String): Iterable<Entity> {
        return super.range(name, from, to)
    }
}
