/*
 * Computes completion suggestions for a filter query at a caret offset. The parse tree yields
 * suggest contexts keyed by start offset, plus one replacement end offset shared by all of them.
 * The items from each context are concatenated into one sequence.
 */
package jetbrains.gap.filter.query.suggest

import jetbrains.gap.filter.query.FilterQuery
import jetbrains.gap.parser.dump
import kotlin.math.min
import kotlin.sequences.Sequence
import kotlin.text.isWhitespace
import org.slf4j.Logger
import org.slf4j.LoggerFactory

val LOG: Logger = LoggerFactory.getLogger("jetbrains.gap.filter.query.suggest")

fun FilterQuery.suggest(caret: Int): Sequence<SuggestItem> {
    // A negative caret yields no suggestions, while a caret past the end is clamped to the query
    // length.
    if (caret < 0)
        return sequenceOf()

    val query = this.query
    val caret = min(caret, query.length)

    if (LOG.isTraceEnabled)
        tree.dump {
            LOG.trace(it)
        }

    val suggestContexts = SuggestContextBuilder.buildSuggestContexts(this, caret)

    val ss = SuggestReplacement(this, caret)
    // The visitor returns an offset into the query, and every suggest position uses it as the end
    // of the text a suggestion replaces.
    val finish = tree.accept(ss)

    if (LOG.isTraceEnabled) {
        LOG.trace("«" + query.substring(0, caret) + "|" + query.substring(caret) + "» — «" + query.substring(0, finish) + "]" + query.substring(finish) + "»")
    }

    var result = sequenceOf<SuggestItem>()

    for ((start, suggestContext) in suggestContexts) {
        // just "start" will do, but it could contain leading spaces, which won't match the context, so
        // we crop leading spaces first
        var trimmedStart = start
        // For query "a  bc" with start 1 and caret 5, trimmedStart becomes 3 and the match is
        // "bc".
        while (trimmedStart < caret && query[trimmedStart].isWhitespace())
            trimmedStart++

        val match = query.substring(trimmedStart, caret)

        val suggestPosition = SuggestPosition(match, trimmedStart, finish)
        // Items keep the order of suggestContexts, with each context's items following the
        // previous one's.
        result += suggestContext.suggest(queryContext, suggestPosition)
    }

    return result
}
