/*
 * Callback that parses a negative alone value at the given position and attaches it to the
 * TermItemNode under the negativeAlone role, returning that result.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.parser.api.IWord
import jetbrains.youtrack.search.ast.Symbol

internal class SearchRequestParserRuleTermItemClosure1x1x4(private val astNode: TermItemNode, private val searchRequestParser: SearchRequestParser, private val words: List<IWord>, private val caret: Int) : (Int) -> Symbol {
    override fun invoke(position: Int): Symbol {
        return astNode.addChild("negativeAlone", searchRequestParser.ruleNegativeAloneValue(words, position, caret))
    }
}
