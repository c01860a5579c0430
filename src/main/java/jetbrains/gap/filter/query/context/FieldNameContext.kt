package jetbrains.gap.filter.query.context

/**
 * The field names of a filter query, each with the context of its values.
 */
interface FieldNameContext : NameContext {
    fun getFieldValueContext(fieldName: String): NameContext
}
