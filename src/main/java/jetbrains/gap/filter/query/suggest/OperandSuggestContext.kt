package jetbrains.gap.filter.query.suggest

import jetbrains.gap.filter.query.context.QueryContext

/**
 * Offers what may start an operand: a field name followed by ": ", a sub-query name followed by
 * "(", or a hash value after "#".
 */
object OperandSuggestContext : SuggestContext() {
    override fun suggest(queryContext: QueryContext, position: SuggestPosition): Sequence<SuggestItem> {
        val prefix = position.matchedText
        val fields = queryContext.fieldNameContext.getNameOptions(prefix).asSequence()
            .map { it.toItem(position, suffix = ": ") }
        val tuples = queryContext.tupleNameContext.getNameOptions(prefix).asSequence()
            .map { it.toItem(position, suffix = "()", caretPositionInSuffix = 1) }
        val hashValues = if (prefix.startsWith("#"))
            queryContext.hashValues.getNameOptions(prefix.substring(1)).asSequence()
                .map { it.toItem(position, prefix = "#", suffix = " ") }
        else emptySequence()
        return fields + tuples + hashValues
    }

    override fun toString(): String = "operand"
}
