package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.gap.filter.query.FilterQuery
import jetbrains.gap.filter.query.highlight.HighlightRange
import jetbrains.gap.filter.query.highlight.HighlightStyle
import jetbrains.gap.filter.query.suggest.SuggestItem
import jetbrains.gap.filter.query.suggest.suggest
import jetbrains.gap.grammar.FilterBaseListener
import jetbrains.gap.grammar.FilterParser
import org.antlr.v4.runtime.ParserRuleContext
import org.antlr.v4.runtime.tree.ParseTreeWalker

/**
 * The assist for a filter query at the caret: the ranges of the query text styled by what they
 * are (a known field name or value, or an unknown one), and the suggestions at the caret.
 */
class QueryAssist(val query: String, val caret: Int, val filterQuery: FilterQuery) {

    val styleRanges: List<HighlightRange> by lazy {
        val ranges = ArrayList<HighlightRange>()
        ParseTreeWalker.DEFAULT.walk(object : FilterBaseListener() {
            override fun exitFieldName(ctx: FilterParser.FieldNameContext) {
                ranges.add(ctx.range(if (ctx.valid) "field_name" else "error", ctx.value))
            }

            override fun exitFieldValue(ctx: FilterParser.FieldValueContext) {
                ranges.add(ctx.range(if (ctx.valid) "field_value" else "error", ctx.value))
            }

            override fun exitPhrase(ctx: FilterParser.PhraseContext) {
                ranges.add(ctx.range("text", null))
            }

            override fun exitText(ctx: FilterParser.TextContext) {
                ranges.add(ctx.range("text", null))
            }
        }, filterQuery.tree)
        ranges
    }

    val suggestions: Sequence<SuggestItem> get() = filterQuery.suggest(caret)

    private fun ParserRuleContext.range(style: String, title: String?): HighlightRange {
        val stop = stop ?: start
        return HighlightRange(start.startIndex, stop.stopIndex - start.startIndex + 1, HighlightStyle(style), title)
    }
}
