/*
 * Callback that parses a space through the punctuation parser at the given position and attaches
 * it to the TermItemNode under the space role.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.parser.api.IWord
import jetbrains.youtrack.search.ast.Symbol

internal class SearchRequestParserRuleTermItemClosure1x1x8(private val astNode: TermItemNode, private val searchRequestParser: SearchRequestParser, private val words: List<IWord>, private val caret: Int) : (Int) -> Symbol {
    override fun invoke(position: Int): Symbol {
        return astNode.addChild("space", searchRequestParser.punctuationParser.ruleSpace(words, position, caret))
    }
}
