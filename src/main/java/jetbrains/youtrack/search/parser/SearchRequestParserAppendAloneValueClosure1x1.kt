/*
 * Parses an alone value at the given position, records it under the "value" key of the AST node,
 * and appends it as the final element of the enclosing concatenation.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.parser.api.IWord
import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.Symbol

internal class SearchRequestParserAppendAloneValueClosure1x1(private val parser: SearchRequestParser, private val words: List<IWord>, private val caret: Int, private val astNode: ASTNode, private val concatSymbol: Symbol) : (Int) -> Symbol {
    override fun invoke(position: Int): Symbol {
        val valueSymbol = parser.ruleAloneValue(words, position, caret)
        // The rule's result is cast to both ASTNode and Symbol, so it must implement both types.
        astNode.addChild("value", valueSymbol as ASTNode)
        return concatSymbol.appendFinal(valueSymbol as Symbol)
    }
}
