/*
 * Parses a filter string and logs syntax errors through SLF4J. It then walks the tree once, so
 * that each name and value node carries its decoded text and a validity flag from the query
 * context. All of this happens in the constructor, so parser and tree are complete once it
 * returns.
 */
package jetbrains.gap.filter.query

import jetbrains.gap.filter.query.context.QueryContext
import jetbrains.gap.grammar.FilterBaseListener
import jetbrains.gap.grammar.FilterLexer
import jetbrains.gap.grammar.FilterParser
import jetbrains.gap.parser.SLFErrorListener
import org.antlr.v4.runtime.CharStreams
import org.antlr.v4.runtime.CommonTokenStream
import org.antlr.v4.runtime.tree.ParseTreeWalker
import org.slf4j.LoggerFactory

/**
 * A parsed filter query. The parser recovers from syntax errors, so that an unfinished query still
 * gets suggestions; the execution refuses a tree that has errors. Each field name, tuple name and
 * value of the tree gets its decoded text and whether the query context knows it.
 */
class FilterQuery(val query: String, val queryContext: QueryContext) {
    val parser: FilterParser
    val tree: FilterParser.FilterContext

    init {
        val lexer = FilterLexer(CharStreams.fromString(query)).apply {
            // The default listeners are removed first, or errors would also go to ANTLR's console
            // listener.
            removeErrorListeners()
            addErrorListener(SLFErrorListener(LOG))
        }
        parser = FilterParser(CommonTokenStream(lexer)).apply {
            removeErrorListeners()
            addErrorListener(SLFErrorListener(LOG))
        }
        // filter() is the start rule. The walk must follow it so that the value and valid fields
        // are set before anyone reads the tree.
        tree = parser.filter()
        ParseTreeWalker.DEFAULT.walk(Resolver(), tree)
    }

    private inner class Resolver : FilterBaseListener() {
        override fun exitField(ctx: FilterParser.FieldContext) {
            // A field without a name node is skipped, and its values are left unchecked.
            val name = ctx.fieldName() ?: return
            // name.value is already decoded here, because the walker exits the child FieldName
            // before its parent Field.
            name.resolve(queryContext.fieldNameContext.isValid(name.value))
            val valueContext = queryContext.fieldNameContext.getFieldValueContext(name.value)
            for (value in ctx.values) {
                when (value) {
                    is FilterParser.SingleValueContext -> value.fieldValue()?.resolve { valueContext.isValid(it) }
                    is FilterParser.RangeValueContext -> {
                        // Each end of a range is checked alone against the field's value context,
                        // and a missing end is skipped.
                        value.rangeLeft?.resolve { valueContext.isValid(it) }
                        value.rangeRight?.resolve { valueContext.isValid(it) }
                    }
                }
            }
        }

        override fun exitHashValue(ctx: FilterParser.HashValueContext) {
            ctx.fieldValue()?.resolve { queryContext.hashValues.isValid(it) }
        }

        override fun exitTuple(ctx: FilterParser.TupleContext) {
            val tupleName = ctx.tupleName ?: return
            tupleName.resolve(queryContext.tupleNameContext.isValid(tupleName.value))
            val tupleContext = queryContext.tupleNameContext.getFieldNameContext(tupleName.value)
            for (field in ctx.fields) {
                val name = field.fieldName() ?: continue
                name.resolve(tupleContext.isValid(name.value))
                val valueContext = tupleContext.getFieldValueContext(name.value)
                field.fieldValue()?.resolve { valueContext.isValid(it) }
                // Records each named field in the tuple context, in field order, with "" when the
                // field has no value.
                tupleContext.addField(name.value, field.fieldValue()?.value ?: "")
            }
        }

        override fun exitPhrase(ctx: FilterParser.PhraseContext) {
            ctx.value = ValueDecoder.decode(ctx.text)
        }

        override fun exitText(ctx: FilterParser.TextContext) {
            // Free text keeps its raw token text, with no decoding, unlike phrases and names.
            ctx.value = ctx.text
        }

        private fun FilterParser.FieldNameContext.resolve(isValid: Boolean) {
            valid = isValid
        }

        override fun exitFieldName(ctx: FilterParser.FieldNameContext) {
            ctx.value = ValueDecoder.decode(ctx.text)
        }

        /**
         * Decoding comes before the check, so {In Progress} is validated as In Progress.
         */
        private fun FilterParser.FieldValueContext.resolve(isValid: (String) -> Boolean) {
            value = ValueDecoder.decode(text)
            valid = isValid(value)
        }
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(FilterQuery::class.java)
    }
}
