/*
 * Continuation that parses the tail of a "has" category at the given position, stores it under
 * "hasEnd", and closes the nested concatenation it receives.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.parser.api.IWord
import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.Symbol

internal class SearchRequestParserRuleCategorizedClosure1x1x1x1x1x1x1x2x1(private val parser: SearchRequestParser, private val words: List<IWord>, private val caret: Int, private val astNode: CategorizedNode, private val nestedConcatSymbol: Symbol) : (Int) -> Symbol {
    override fun invoke(hasPos: Int): Symbol {
        // The tail rule gets the parser's context projects along with the words and caret.
        val hasEndSymbol = parser.predefinedParser.ruleHasEnd(words, hasPos, caret, parser.contextProjects)
        astNode.addChild("hasEnd", hasEndSymbol as ASTNode)
        return nestedConcatSymbol.appendFinal(hasEndSymbol as Symbol)
    }

}
