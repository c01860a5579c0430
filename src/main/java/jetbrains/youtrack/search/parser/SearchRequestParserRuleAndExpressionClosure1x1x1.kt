/*
 * Continuation for one step of an AND chain, entered at a transitive position: it parses the "and"
 * keyword, inserts a custom symbol, then any spaces, then the next operand under "andTail". Each
 * step nests inside the previous one's continuation, so positions flow in order from keyword to
 * custom symbol to spaces to operand. Every parsed symbol is added to the same AndExpressionNode
 * as it is matched, with punctuation and spaces added under null keys. All elements share one
 * concatenation symbol created at the entry position.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.parser.api.IWord
import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.Symbol

internal class SearchRequestParserRuleAndExpressionClosure1x1x1(private val parser: SearchRequestParser, private val words: List<IWord>, private val caret: Int, private val astNode: AndExpressionNode) : (Int) -> Symbol {
    override fun invoke(transitivePos: Int): Symbol {
        val innerConcatSymbol = parser.createConcatenationSymbol(transitivePos)
        val andNonTerminalSymbol = parser.punctuationParser.ruleAnd(words, transitivePos, caret)
        // The keyword is added as a child before its continuation runs, so it appears ahead of the
        // spaces and the operand.
        astNode.addChild(null, andNonTerminalSymbol)

        return innerConcatSymbol.append(transitivePos, andNonTerminalSymbol as Symbol) { andNonTerminalPos ->
            val customSymbol = parser.createCustomSymbol(andNonTerminalPos)
            innerConcatSymbol.append(andNonTerminalPos, customSymbol) { customSymbolPos ->
                val transitiveSymbol = parser.createTransitiveSymbol(customSymbolPos)

                // Each invocation of this lambda builds a fresh concatenation, so every space
                // match is wrapped on its own.
                transitiveSymbol.appendTransitive(customSymbolPos) { spacePos ->
                    val punctuationConcatSymbol = parser.createConcatenationSymbol(spacePos)
                    val spaceSymbol = parser.punctuationParser.ruleSpace(words, spacePos, caret)
                    astNode.addChild(null, spaceSymbol as ASTNode)
                    punctuationConcatSymbol.appendFinal(spaceSymbol as Symbol)
                }

                // The operand starts wherever the transitive space symbol ends, which is the
                // custom symbol's position when no space follows.
                innerConcatSymbol.append(customSymbolPos, transitiveSymbol) { andTailPos ->
                    val andTailSymbol = parser.ruleAndOperand(words, andTailPos, caret)
                    astNode.addChild("andTail", andTailSymbol as ASTNode)
                    innerConcatSymbol.appendFinal(andTailSymbol as Symbol)
                }
            }
        }
    }

}
