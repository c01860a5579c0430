package jetbrains.gap.filter.query.context

/**
 * The names of the sub-queries (name(field: value, ...)) of a filter query, each with the context
 * of its fields.
 */
interface TupleNameContext : NameContext {
    fun getFieldNameContext(tupleName: String): TupleContext
}
