/*
 * Builds, for each caret position in a filter query, the list of suggestion contexts that apply
 * there by walking the query's ANTLR parse tree. Each grammar rule's enter callback works out the
 * character offsets just after key tokens or values and passes them with a context to the abstract
 * openContext. visitTerminal calls closeAllContexts after certain tokens. buildSuggestContexts
 * seeds the root expression contexts at offset 0 and walks the tree. It then sweeps offsets up to
 * the caret, gathering the contexts that are still open.
 */
package jetbrains.gap.filter.query.suggest

import jetbrains.gap.filter.query.FilterQuery
import jetbrains.gap.grammar.FilterBaseListener
import jetbrains.gap.grammar.FilterParser
import org.antlr.v4.runtime.ParserRuleContext
import org.antlr.v4.runtime.Token
import org.antlr.v4.runtime.TokenStream
import org.antlr.v4.runtime.tree.ParseTreeWalker
import org.antlr.v4.runtime.tree.TerminalNode
import org.slf4j.LoggerFactory

abstract class SuggestContextBuilder protected constructor(val tokenStream: TokenStream) : FilterBaseListener() {

    override fun enterNotExpression(ctx: FilterParser.NotExpressionContext) {
        // After NOT followed by a space, a parenthesis or an operand may follow, but not another
        // NOT.
        ctx.NOT().after(true) {
            paren(it)
            operand(it)
        }
    }

    override fun enterAndExpression(ctx: FilterParser.AndExpressionContext) {
        ctx.AND().after(true) {
            expr(it)
        }
    }

    override fun enterOrExpression(ctx: FilterParser.OrExpressionContext) {
        ctx.OR().after(true) {
            expr(it)
        }
    }

    override fun enterParenExpression(ctx: FilterParser.ParenExpressionContext) {
        // spaceRequired is false here, so suggestions start right after the parenthesis, with no
        // space needed.
        ctx.LPAREN().after(false) {
            expr(it)
        }
        ctx.RPAREN().after(true) {
            binary(it)
        }
    }

    override fun enterField(ctx: FilterParser.FieldContext) {
        ctx.COLON().after(false) {
            // A value context is opened after the colon and after each comma, so every element in
            // a comma-separated value list gets value suggestions for the same field. A missing
            // field name falls back to "".
            openContext(it, FieldValueSuggestContext(ctx.fieldName().value ?: ""))
        }
        for (comma in ctx.COMMA()) {
            comma.after(false) {
                openContext(it, FieldValueSuggestContext(ctx.fieldName().value ?: ""))
            }
        }
    }

    override fun enterHashValue(ctx: FilterParser.HashValueContext) {
        ctx.HASH().after(false) {
            openContext(it, HashValueSuggestContext())
        }
        ctx.fieldValue().after(true) {
            binary(it)
            operand(it)
        }
    }

    override fun enterSingleValue(ctx: FilterParser.SingleValueContext) {
        val fieldName = (ctx.parent as? FilterParser.FieldContext)?.fieldName()?.value ?: ""
        // A value that is valid, or is a single closed literal, gets range and comma suggestions
        // directly after it. Any other value needs a following space first.
        ctx.fieldValue().after(!isComplexOrValid(ctx.fieldValue())) {
            range(it, fieldName)
            comma(it)
        }
        ctx.fieldValue().after(true) {
            binary(it)
            operand(it)
        }
    }

    override fun enterRangeValue(ctx: FilterParser.RangeValueContext) {
        val fieldName = (ctx.parent as? FilterParser.FieldContext)?.fieldName()?.value ?: ""
        ctx.rangeLeft.after(!isComplexOrValid(ctx.rangeLeft)) {
            range(it, fieldName)
            comma(it)
        }
        ctx.rangeLeft.after(true) {
            binary(it)
            operand(it)
        }
        val parentRule = ctx.parent
        // A value context after the range token can only be opened when the range belongs to a
        // field, because the field name comes from the parent.
        if (parentRule is FilterParser.FieldContext) {
            ctx.RANGE().after(false) {
                openContext(it, FieldValueSuggestContext(parentRule.fieldName().value ?: ""))
            }
        }
        ctx.rangeRight.after(!isComplexOrValid(ctx.rangeRight)) {
            comma(it)
        }
        ctx.rangeRight.after(true) {
            binary(it)
            operand(it)
        }
    }

    override fun enterTupleField(ctx: FilterParser.TupleFieldContext) {
        val tupleContext = ctx.parent as? FilterParser.TupleContext
        val tupleName = tupleContext?.tupleName?.value ?: ""
        val fieldName = ctx.fieldName().value ?: ""
        ctx.COLON().after(false) {
            openContext(it, TupleFieldValueSuggestContext(tupleName, fieldName))
        }
        ctx.fieldValue().after(!isComplexOrValid(ctx.fieldValue())) {
            if (tupleContext != null) {
                // Comma suggestions inside a tuple need the enclosing tuple context, so none are
                // opened when the parent is not a tuple.
                openContext(it, TupleFieldCommaSuggestContext(tupleContext, tupleName))
            }
        }
    }

    override fun enterTuple(ctx: FilterParser.TupleContext) {
        // The same context instance is opened after the opening parenthesis and after every comma
        // in the tuple.
        val fieldNameContext = TupleFieldNameSuggestContext(ctx, ctx.tupleName.value)
        ctx.LPAREN().after(false) {
            openContext(it, fieldNameContext)
        }
        for (comma in ctx.COMMA()) {
            comma.after(false) {
                openContext(it, fieldNameContext)
            }
        }
        ctx.RPAREN().after(true) {
            binary(it)
            operand(it)
        }
    }

    override fun enterPhrase(ctx: FilterParser.PhraseContext) {
        ctx.StringLiteral().after(true) {
            binary(it)
            operand(it)
        }
    }

    override fun enterText(ctx: FilterParser.TextContext) {
        ctx.Text().after(true) {
            binary(it)
            operand(it)
        }
    }

    override fun visitTerminal(node: TerminalNode) {
        // Token types after which all open contexts are closed
        when (node.symbol.type) {
            // After these token types, every context open so far is closed at the offset right
            // after the token. Token type 5 only does this when its text ends with "}".
            4, 6, 7, 8, 9, 11 -> closeAllContexts(node.symbol.stopIndex + 1)
            5 -> if (node.symbol.text.endsWith("}")) {
                closeAllContexts(node.symbol.stopIndex + 1)
            }
        }
    }

    private fun Token.isFollowedBySpace(): Boolean {
        val tokenIndex = tokenIndex
        val i = tokenStream.size() - 1
        // The gap is measured between this token's last character and the next token's first
        // character. For example, stop 4 and next start 6 gives 2, which is greater than 1, so a
        // space is assumed.
        return if (0 <= tokenIndex && i >= tokenIndex) {
            val startIndex = tokenStream.get(tokenIndex + 1).startIndex
            val stopIndex = tokenStream.get(tokenIndex).stopIndex
            startIndex - stopIndex > 1
        } else {
            false
        }
    }

    fun not(caret: Int) {
        openContext(caret, NotOperatorSuggestContext)
    }

    fun operand(caret: Int) {
        openContext(caret, OperandSuggestContext)
    }

    fun expr(caret: Int) {
        paren(caret)
        not(caret)
        operand(caret)
    }

    fun binary(caret: Int) {
        openContext(caret, OrSuggestContext)
        openContext(caret, AndSuggestContext)
    }

    fun comma(caret: Int) {
        openContext(caret, CommaOperatorSuggestContext())
    }

    fun paren(caret: Int) {
        openContext(caret, ParenSuggestContext)
    }

    fun range(caret: Int, fieldName: String) {
        openContext(caret, RangeOperatorSuggestContext(fieldName))
    }

    private fun TerminalNode?.after(spaceRequired: Boolean, open: (Int) -> Unit): Unit =
            this?.run {
                if (spaceRequired && !symbol.isFollowedBySpace()) return
                // The offset is stopIndex + 1 when no space is needed. With a required space it is
                // stopIndex + 2, one past that space. For example, AND at 3..5 gives offset 7.
                open(symbol.stopIndex + if (spaceRequired) 2 else 1)
            } ?: Unit

    private fun ParserRuleContext?.after(spaceRequired: Boolean, open: (Int) -> Unit): Unit =
            this?.run {
                // Rules with no children are skipped, so an empty value opens nothing.
                if (childCount > 0) {
                    if (spaceRequired && !stop.isFollowedBySpace()) return
                    open(stop.stopIndex + if (spaceRequired) 2 else 1)
                }
            } ?: Unit

    /**
     * Returns true for a value flagged valid. It also returns true for a one-token value whose
     * type-4 text ends with a double quote or whose type-5 text ends with "}". Null and
     * multi-token values that are not valid give false.
     */
    private fun isComplexOrValid(ctx: FilterParser.FieldValueContext?): Boolean =
            when {
                ctx == null -> false
                ctx.valid -> true
                ctx.start == ctx.stop -> when (ctx.start.type) {
                    4 -> ctx.start.text.endsWith("\"")
                    5 -> ctx.start.text.endsWith("}")
                    else -> false
                }
                else -> false
            }

    abstract fun openContext(caret: Int, context: SuggestContext)

    abstract fun closeAllContexts(caret: Int)

    companion object {
        val LOG = LoggerFactory.getLogger(SuggestContextBuilder::class.java)

        fun buildSuggestContexts(fieldQuery: FilterQuery, caret: Int): List<Pair<Int, SuggestContext>> {
            val caretLength = fieldQuery.query.length
            // Both arrays have length + 1 slots, so offset 0 through the end of the query,
            // inclusive, can hold contexts or a stop flag.
            val contexts = arrayOfNulls<MutableList<SuggestContext>>(caretLength + 1)
            val contextStops = BooleanArray(caretLength + 1)
            val tokenStream = fieldQuery.parser.tokenStream

            val suggestContextBuilder = SuggestContextBuilderCompanionBuildSuggestContextsSuggestContextBuilderClosure(contexts, contextStops, fieldQuery, tokenStream)

            val walker = ParseTreeWalker()
            // Seeding offset 0 with the expression contexts means an empty query or a caret at the
            // start still gets parenthesis, NOT and operand suggestions.
            suggestContextBuilder.expr(0)
            walker.walk(suggestContextBuilder, fieldQuery.tree)
            val currentContexts = mutableListOf<Pair<Int, SuggestContext>>()
            for (i in 0..caretLength) {
                val ctxs = contexts[i]
                // A stop flag at offset i discards everything gathered before i. Contexts opened
                // at i itself are then added on top.
                if (contextStops[i]) {
                    currentContexts.clear()
                }
                if (ctxs != null && ctxs.isNotEmpty())
                    // Each context is paired with the offset where it opened, so callers can tell
                    // what text lies between that offset and the caret.
                    currentContexts += ctxs.map { i to it }
                if (LOG.isTraceEnabled) {
                    LOG.trace("«${fieldQuery.query.substring(0, i)}|${fieldQuery.query.substring(i)}» — ${currentContexts.joinToString(", ")
                    { (i, ctx) -> "$i:$ctx" }
                    }")
                }

                // The sweep ends at the caret, or at the end of the query when the caret never
                // matches, so the list returned holds the contexts active at that point.
                if (i == caret || i == caretLength) {
                    break
                }
            }
            return currentContexts
        }
    }
}
