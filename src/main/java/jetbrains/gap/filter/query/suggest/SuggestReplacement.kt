/*
 * Walks a parsed filter query toward the caret and returns an offset that marks where a completion
 * replacement ends. At each rule node the walk descends only into the first child whose span
 * contains the caret. If the caret is inside a field or tuple name, the result jumps past the
 * following colon or parenthesis, including trailing spaces. Listed token types end at the offset
 * just past the token. Every other case returns the caret itself.
 */
package jetbrains.gap.filter.query.suggest

import jetbrains.gap.filter.query.FilterQuery
import jetbrains.gap.grammar.FilterBaseVisitor
import jetbrains.gap.grammar.FilterParser
import org.antlr.v4.runtime.ParserRuleContext
import org.antlr.v4.runtime.Token
import org.antlr.v4.runtime.TokenStream
import org.antlr.v4.runtime.tree.ParseTree
import org.antlr.v4.runtime.tree.RuleNode
import org.antlr.v4.runtime.tree.TerminalNode

class SuggestReplacement(filterQuery: FilterQuery, val caret: Int) : FilterBaseVisitor<Int>() {
    val tokenStream: TokenStream = filterQuery.parser.tokenStream
    /**
     * Used as the end offset when there is no token, or no later token.
     */
    val queryLength: Int = filterQuery.query.length


    /**
     * For these token types the result is the offset just past the token's last character; other
     * terminals fall back to the default result, the caret.
     */
    override fun visitTerminal(node: TerminalNode): Int {
        return when (node.symbol.type) {
            1,
            2,
            3,
            4,
            5,
            10,
            12 -> node.symbol.stopIndex + 1
            else -> super.visitTerminal(node)
        }
    }

    override fun visitField(ctx: FilterParser.FieldContext): Int {
        return afterFieldNameAndColon(ctx, ctx.fieldName(), ctx.COLON())
    }

    override fun visitTupleField(ctx: FilterParser.TupleFieldContext): Int {
        return afterFieldNameAndColon(ctx, ctx.fieldName(), ctx.COLON())
    }

    /**
     * With the caret in the field name, the result is where the token after the colon starts, or
     * where the token after the name starts if there is no colon; otherwise the walk descends.
     */
    fun afterFieldNameAndColon(ctx: ParserRuleContext, fieldName: FilterParser.FieldNameContext?, colon: TerminalNode?): Int {
        if (fieldName != null && fieldName.contains(caret)) {
            return if (colon != null) colon.symbol.getEnd(true) else fieldName.stop.getEnd(true)
        }
        return visitChildren(ctx)
    }

    /**
     * The same rule as for fields, with the opening parenthesis in place of the colon.
     */
    override fun visitTuple(ctx: FilterParser.TupleContext): Int {
        val tupleName = ctx.tupleName
        return if (tupleName != null && tupleName.contains(caret)) {
            val lParen = ctx.LPAREN()
            if (lParen != null) lParen.symbol.getEnd(true) else tupleName.stop.getEnd(true)
        } else {
            super.visitTuple(ctx)
        }
    }

    /**
     * Because spans include the offset just past their end, a caret exactly between two adjacent
     * children selects the earlier child.
     */
    override fun visitChildren(node: RuleNode): Int {
        for (i in 0 until node.childCount) {
            val c = node.getChild(i)
            if (c.contains(caret)) {
                return c.accept(this)
            }
        }
        return defaultResult()
    }

    override fun defaultResult(): Int {
        return caret
    }

    /**
     * A token spanning indexes 3 to 5 contains carets 3 through 6. A rule without a stop token is
     * treated as reaching the end of the query.
     */
    fun ParseTree.contains(caret: Int): Boolean {
        return if (this is TerminalNode) {
            this.symbol.startIndex <= caret && this.symbol.stopIndex + 1 >= caret
        } else if (this is ParserRuleContext) {
            this.start.startIndex <= caret && (this.stop?.stopIndex ?: queryLength - 1) + 1 >= caret
        } else {
            false
        }
    }

    /**
     * With trailing spaces consumed, the result is the next token's start index, so any text
     * between the two tokens is skipped. The last token maps to the query length. Otherwise the
     * result is the stop index.
     */
    fun Token?.getEnd(consumeTrailingSpaces: Boolean): Int {
        if (this == null) {
            return queryLength
        } else if (consumeTrailingSpaces) {
            val tokenIdx = this.tokenIndex
            return if (tokenIdx + 1 < tokenStream.size()) {
                tokenStream.get(tokenIdx + 1).startIndex
            } else {
                queryLength
            }
        }
        return this.stopIndex
    }
}
