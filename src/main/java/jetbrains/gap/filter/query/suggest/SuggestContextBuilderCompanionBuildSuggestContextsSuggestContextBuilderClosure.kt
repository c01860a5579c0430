/*
 * Builder that records suggestion contexts by caret offset into arrays supplied by its creator,
 * which owns and reads them afterwards. Opened contexts accumulate in a per-offset list, and
 * closing marks a stop at that offset. The caret must lie within both arrays' bounds.
 */
package jetbrains.gap.filter.query.suggest

import jetbrains.gap.filter.query.FilterQuery
import org.antlr.v4.runtime.TokenStream

internal class SuggestContextBuilderCompanionBuildSuggestContextsSuggestContextBuilderClosure(private val contexts: Array<MutableList<SuggestContext>?>, private val stops: BooleanArray, private val fieldQuery: FilterQuery, tokenStream: TokenStream) : SuggestContextBuilder(tokenStream) {

    override fun openContext(caret: Int, context: SuggestContext) {
        // The list for an offset is created only when the first context opens there, with capacity
        // 1.
        val list = contexts[caret]
                ?: ArrayList<SuggestContext>(1).also { contexts[caret] = it }
        list.add(context)
    }

    override fun closeAllContexts(caret: Int) {
        stops[caret] = true
    }
}
