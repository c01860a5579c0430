/*
 * Acts as the query context for entity filtering: it exposes the built fields by name through
 * FilteringFieldNameContext, keeps the hash field apart, and derives the primary, identity and
 * range name lists from each field's flags. The tuple context accepts any name, offers no options
 * and maps every tuple to the dummy context. The new helper runs a builder block and builds the
 * context in one call.
 */
package jetbrains.youtrack.gaprest.db.filter

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.QueryEngine
import jetbrains.gap.filter.query.context.NameOption
import jetbrains.gap.filter.query.context.QueryContext
import jetbrains.gap.filter.query.context.TupleContext
import jetbrains.gap.filter.query.context.TupleNameContext
import jetbrains.youtrack.gaprest.db.filter.field.FilteringField

class EntityQueryContext(fields: Sequence<FilteringField<Entity>>,
                         override val hashValues: FilteringField<Entity>) : QueryContext {

    override val fieldNameContext: FilteringFieldNameContext = FilteringFieldNameContext(fields)

    override val tupleNameContext: TupleNameContext = object : TupleNameContext {

        override fun getFieldNameContext(tupleName: String): TupleContext = TupleContext.DUMMY

        override fun isValid(name: String): Boolean = true

        override fun getNameOptions(prefix: String): Iterable<NameOption> = emptyList()
    }

    /**
     * The fields sequence is walked once per derived list; primaryFields keeps field order, while
     * the other two are sets.
     */
    override val primaryFields: List<String> = fields.filter { it.primary }.map { it.name }.toList()

    override val identityFields: Set<String> = fields.filter { it.identity }.map { it.name }.toSet()

    override val rangeFields: Set<String> = fields.filter { it.range }.map { it.name }.toSet()

    companion object {
        fun new(queryEngine: QueryEngine, fn: EntityQueryContextBuilder.() -> Unit): EntityQueryContext {
            val builder = EntityQueryContextBuilder()
            builder.fn()
            return builder.build(queryEngine)
        }
    }
}
