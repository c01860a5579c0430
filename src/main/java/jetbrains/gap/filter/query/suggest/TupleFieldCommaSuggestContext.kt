/*
 * Suggests a comma inside a tuple only when the tuple's name context still has field name options.
 * Fields ending before the replaced text are recorded into that context first.
 */
package jetbrains.gap.filter.query.suggest

import jetbrains.gap.filter.query.context.QueryContext
import jetbrains.gap.grammar.FilterParser
import kotlin.sequences.Sequence

class TupleFieldCommaSuggestContext(val ctx: FilterParser.TupleContext, val tupleName: String) : CommaOperatorSuggestContext() {
    override fun suggest(queryContext: QueryContext, position: SuggestPosition): Sequence<SuggestItem> {
        val tupleContext = queryContext.tupleNameContext.getFieldNameContext(tupleName)
        ctx.fields
                .filter { (it.stop.stopIndex < position.start) }
                .forEach {
                    tupleContext.addField(it.fieldName()?.value ?: "", it.fieldValue()?.value ?: "")
                }

        // An empty prefix asks whether any name option exists at all; with none, no comma is
        // suggested.
        return if (tupleContext.getNameOptions("").any())
            super.suggest(queryContext, position)
        else emptySequence()
    }
}
