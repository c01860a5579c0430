/*
 * Supplies FieldValueSuggestContext with the value context for one field of a named tuple. The
 * lookup goes through the query context's tuple name context, so value suggestions are scoped to
 * that tuple's field.
 */
package jetbrains.gap.filter.query.suggest

import jetbrains.gap.filter.query.context.NameContext
import jetbrains.gap.filter.query.context.QueryContext

class TupleFieldValueSuggestContext(val tupleName: String, fieldName: String) : FieldValueSuggestContext(fieldName) {
    override fun getFieldValueContext(queryContext: QueryContext): NameContext {
        return queryContext.tupleNameContext.getFieldNameContext(tupleName).getFieldValueContext(fieldName)
    }

    override fun toString(): String {
        return "tpl(fld:val)"
    }
}
