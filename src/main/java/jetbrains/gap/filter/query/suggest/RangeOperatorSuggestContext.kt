package jetbrains.gap.filter.query.suggest

import jetbrains.gap.filter.query.context.QueryContext

/**
 * Offers ".." after the first value of a field that accepts ranges.
 */
class RangeOperatorSuggestContext(val fieldName: String) : TokenSuggestContext("..", "range", "") {
    override fun suggest(queryContext: QueryContext, position: SuggestPosition): Sequence<SuggestItem> =
        if (queryContext.rangeFields.any { it.equals(fieldName, ignoreCase = true) })
            super.suggest(queryContext, position)
        else emptySequence()
}
