/*
 * Offers the query context's hash values that start with the typed text, with a leading "{"
 * dropped, each followed by a space.
 */
package jetbrains.gap.filter.query.suggest

import jetbrains.gap.filter.query.context.QueryContext

/**
 * Offers the hash values after '#'.
 */
class HashValueSuggestContext : SuggestContext() {
    override fun suggest(queryContext: QueryContext, position: SuggestPosition): Sequence<SuggestItem> =
        queryContext.hashValues
            .getNameOptions(position.matchedText.removePrefix("{"))
            .asSequence()
            .map { it.toItem(position, suffix = " ") }

    override fun toString(): String = "#val"
}
