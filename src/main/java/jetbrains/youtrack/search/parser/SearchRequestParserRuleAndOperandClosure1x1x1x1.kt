/*
 * Continuation entered just after an opening parenthesis: it parses an OR expression, then the
 * closing parenthesis, then an optional space, appending each to the shared concatenation in that
 * order. The OR expression is recorded under "orExpression", while the parenthesis and the space
 * are added as unnamed children. Each later rule receives the end position of the one before it.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.parser.api.IWord
import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.Symbol

internal class SearchRequestParserRuleAndOperandClosure1x1x1x1(private val parser: SearchRequestParser, private val words: List<IWord>, private val caret: Int, private val astNode: AndOperandNode, private val concatSymbol: Symbol) : (Int) -> Symbol {
    override fun invoke(openParentPos: Int): Symbol {
        val orExpressionSymbol = parser.ruleOrExpression(words, openParentPos, caret)
        astNode.addChild("orExpression", orExpressionSymbol as ASTNode)

        // The closing parenthesis is searched for only at the position where the OR expression
        // ended.
        return concatSymbol.append(openParentPos, orExpressionSymbol as Symbol) { orPos ->
            val closeParenSymbol = parser.punctuationParser.ruleRightParenthesis(words, orPos, caret)
            astNode.addChild(null, closeParenSymbol)
            concatSymbol.append(orPos, closeParenSymbol as Symbol) { closeParenPos ->
                val optionalSpace = parser.punctuationParser.ruleOptSpace(words, closeParenPos, caret)
                astNode.addChild(null, optionalSpace)
                concatSymbol.appendFinal(optionalSpace as Symbol)
            }
        }
    }

}
