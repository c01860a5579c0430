/*
 * Gathers what a query needs: field and tuple name contexts, field name lists and hash-value
 * names. Range fields default to an empty set.
 */
package jetbrains.gap.filter.query.context

public interface QueryContext {
    public val fieldNameContext: FieldNameContext
    public val tupleNameContext: TupleNameContext
    public val primaryFields: List<String>
    public val identityFields: Set<String>
    public val rangeFields: Set<String>
        get() = emptySet()
    public val hashValues: NameContext
}
