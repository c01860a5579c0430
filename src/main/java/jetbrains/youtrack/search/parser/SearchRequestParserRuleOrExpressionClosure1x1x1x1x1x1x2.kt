/*
 * Continuation that parses the rest of an OR expression at pos as an AND expression and records it
 * on astNode under "orTail". It then closes the caller-supplied innerConcatSymbol with it, so the
 * returned symbol is that concatenation, not a new one.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.parser.api.IWord
import jetbrains.youtrack.search.ast.Symbol

internal class SearchRequestParserRuleOrExpressionClosure1x1x1x1x1x1x2(private val searchParser: SearchRequestParser,
                                private val words: List<IWord>,
                                private val caret: Int,
                                private val astNode: OrExpressionNode,
                                private val innerConcatSymbol: Symbol) : (Int) -> Symbol {
    override fun invoke(pos: Int): Symbol {
        val orTailSymbol = searchParser.ruleAndExpression(words, pos, caret)
        astNode.addChild("orTail", orTailSymbol)
        return innerConcatSymbol.appendFinal(orTailSymbol)
    }
}
