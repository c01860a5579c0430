/*
 * Offers one fixed token as a suggestion, built from option, suffix and description. The caret is
 * placed after the whole suffix by default, and the suffix defaults to a single space.
 */
package jetbrains.gap.filter.query.suggest

import jetbrains.gap.filter.query.context.QueryContext
import kotlin.sequences.Sequence

abstract class TokenSuggestContext(val option: String, val description: String, val suffix: String = " ", val caretPositionInSuffix: Int = suffix.length) : SuggestContext() {

    override fun suggest(queryContext: QueryContext, position: SuggestPosition): Sequence<SuggestItem> {
        return createItem(option, suffix, description, position, caretPositionInSuffix)
    }

    override fun toString() = option
}
