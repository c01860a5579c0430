/*
 * Callback that parses an issue at the alternation position and attaches it to the TermItemNode
 * under the issue role, returning what addChild returns.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.parser.api.IWord
import jetbrains.youtrack.search.ast.Symbol

internal class SearchRequestParserRuleTermItemClosure1x1x6(private val astNode: TermItemNode, private val searchRequestParser: SearchRequestParser, private val words: List<IWord>, private val caret: Int) : (Int) -> Symbol {
    override fun invoke(alternationPos: Int): Symbol {
        return astNode.addChild("issue", searchRequestParser.ruleIssue(words, alternationPos, caret))
    }
}
