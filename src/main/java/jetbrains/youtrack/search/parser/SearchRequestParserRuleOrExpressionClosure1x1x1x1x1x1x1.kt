/*
 * Continuation that parses a space at pos with the punctuation parser and adds it to astNode as a
 * child. It returns a new concatenation closed by that space symbol.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.parser.api.IWord
import jetbrains.youtrack.search.ast.Symbol

internal class SearchRequestParserRuleOrExpressionClosure1x1x1x1x1x1x1(private val searchParser: SearchRequestParser,
                                 private val words: List<IWord>,
                                 private val caret: Int,
                                 private val astNode: OrExpressionNode) : (Int) -> Symbol {
    override fun invoke(pos: Int): Symbol {
        val punctuationConcatSymbol = searchParser.createConcatenationSymbol(pos)
        val spaceSymbol = searchParser.punctuationParser.ruleSpace(words, pos, caret)
        // A null name adds the space without a child name, unlike named children such as "orTail".
        astNode.addChild(null, spaceSymbol)
        return punctuationConcatSymbol.appendFinal(spaceSymbol)
    }
}
