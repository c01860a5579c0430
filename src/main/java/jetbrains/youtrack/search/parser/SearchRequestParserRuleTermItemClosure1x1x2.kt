/*
 * Callback that parses negative text at the given position through the text parser and attaches it
 * to the TermItemNode under the negativeText role.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.parser.api.IWord
import jetbrains.youtrack.search.ast.Symbol

internal class SearchRequestParserRuleTermItemClosure1x1x2(private val astNode: TermItemNode, private val searchRequestParser: SearchRequestParser, private val words: List<IWord>, private val caret: Int) : (Int) -> Symbol {
    override fun invoke(position: Int): Symbol {
        return astNode.addChild("negativeText", searchRequestParser.textParser.ruleNegativeText(words, position, caret))
    }
}
