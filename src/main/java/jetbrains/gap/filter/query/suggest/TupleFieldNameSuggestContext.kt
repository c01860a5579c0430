/*
 * Suggests field names for a tuple. Fields ending before the replaced text are added to the
 * tuple's name context, and the names it offers for the matched prefix become items.
 */
package jetbrains.gap.filter.query.suggest

import jetbrains.gap.filter.query.context.QueryContext
import jetbrains.gap.grammar.FilterParser
import kotlin.sequences.Sequence

class TupleFieldNameSuggestContext(val ctx: FilterParser.TupleContext, val tupleName: String) : SuggestContext() {
    override fun suggest(queryContext: QueryContext, position: SuggestPosition): Sequence<SuggestItem> {
        val tupleContext = queryContext.tupleNameContext.getFieldNameContext(tupleName)
        // ANTLR stopIndex is inclusive, so a field counts only when its last character lies before
        // position.start.
        ctx.fields
                .filter { (it.stop.stopIndex < position.start) }
                .forEach {
                    // A missing field name or value is recorded as an empty string.
                    tupleContext.addField(it.fieldName()?.value ?: "", it.fieldValue()?.value ?: "")
                }

        return tupleContext
                .getNameOptions(position.matchedText)
                .asSequence()
                .map {
                    // The ": " suffix lets the user type the field value straight after accepting
                    // a name.
                    it.toItem(position, suffix = ": ")
                }
    }

    override fun toString(): String {
        return "tpl(fld)"
    }
}
