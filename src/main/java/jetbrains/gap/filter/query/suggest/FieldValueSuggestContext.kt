/*
 * Offers the values of one named field: the query context's field name context gives that field's
 * value context, whose options matching the typed text become items followed by a space.
 */
package jetbrains.gap.filter.query.suggest

import jetbrains.gap.filter.query.context.NameContext
import jetbrains.gap.filter.query.context.QueryContext

/**
 * Offers the values of the field before the colon.
 */
open class FieldValueSuggestContext(val fieldName: String) : SuggestContext() {
    /**
     * Open so that a subclass can supply another value context; by default it looks fieldName up
     * in fieldNameContext.
     */
    open fun getFieldValueContext(queryContext: QueryContext): NameContext =
        queryContext.fieldNameContext.getFieldValueContext(fieldName)

    /**
     * A leading "{" is dropped before matching, so "{ab" is matched as "ab".
     */
    override fun suggest(queryContext: QueryContext, position: SuggestPosition): Sequence<SuggestItem> =
        getFieldValueContext(queryContext)
            .getNameOptions(position.matchedText.removePrefix("{"))
            .asSequence()
            .map { it.toItem(position, suffix = " ") }

    override fun toString(): String = "fld:val"
}
