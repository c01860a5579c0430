/*
 * Callback that, given a position, parses a term item there and attaches it to the TermNode under
 * the item role, returning what addChild returns.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.parser.api.IWord
import jetbrains.youtrack.search.ast.Symbol

internal class SearchRequestParserRuleTermClosure1x1x1(private val astNode: TermNode, private val searchRequestParser: SearchRequestParser, private val words: List<IWord>, private val caret: Int) : (Int) -> Symbol {
    override fun invoke(position: Int): Symbol {
        return astNode.addChild("item", searchRequestParser.ruleTermItem(words, position, caret))
    }
}
