/*
 * Handles one step of an or-chain inside an or-expression. Starting at a position, it matches the
 * punctuation parser's or rule and records that symbol on the shared OrExpressionNode. It then
 * appends a custom symbol and a transitive symbol. Each part is added to one concatenation symbol
 * through nested callbacks, so each step starts where the previous one ended. Two further closure
 * classes handle what follows the transitive symbol.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.parser.api.IWord
import jetbrains.youtrack.search.ast.Symbol

internal class SearchRequestParserRuleOrExpressionClosure1x1x1x1(private val searchRequestParser: SearchRequestParser, private val words: List<IWord>, private val caret: Int, private val astNode: OrExpressionNode) : (Int) -> Symbol {
    override fun invoke(transitivePos: Int): Symbol {
        val innerConcatSymbol_ = searchRequestParser.createConcatenationSymbol(transitivePos)
        val orNonTerminalSymbol_ = searchRequestParser.punctuationParser.ruleOr(words, transitivePos, caret)
        // The or symbol is added with a null role, unlike the named roles used by the term item
        // callbacks.
        astNode.addChild(null, orNonTerminalSymbol_)
        return innerConcatSymbol_.append(transitivePos, orNonTerminalSymbol_) { orNonTerminalPos ->
            val customSymbol_ = searchRequestParser.createCustomSymbol(orNonTerminalPos)
            // The context projects are reset and query-context calculation is turned off before
            // the custom symbol is appended, so the parser's state is changed for every step that
            // follows.
            searchRequestParser.resetContextProjects()
            searchRequestParser.calculateQueryContext = false
            innerConcatSymbol_.append(orNonTerminalPos, customSymbol_) { customSymbolPos ->
                val transitiveSymbol_ = searchRequestParser.createTransitiveSymbol(customSymbolPos)
                transitiveSymbol_.appendTransitive(customSymbolPos, SearchRequestParserRuleOrExpressionClosure1x1x1x1x1x1x1(searchRequestParser, words, caret, astNode))
                innerConcatSymbol_.append(customSymbolPos, transitiveSymbol_, SearchRequestParserRuleOrExpressionClosure1x1x1x1x1x1x2(searchRequestParser, words, caret, astNode, innerConcatSymbol_))
            }
        }
    }
}
