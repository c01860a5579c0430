/*
 * Callback that parses plain text at the given position and attaches it under the text role. The
 * text rule receives a local predicate built from the caret and the parser's valuePredicate.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.parser.api.IWord
import jetbrains.youtrack.search.ast.Symbol

internal class SearchRequestParserRuleTermItemClosure1x1x7(private val astNode: TermItemNode, private val searchRequestParser: SearchRequestParser, private val words: List<IWord>, private val caret: Int) : (Int) -> Symbol {
    override fun invoke(position: Int): Symbol {
        return astNode.addChild("text", searchRequestParser.textParser.ruleText(words, position, caret, searchRequestParser.createLocalPredicate(caret, searchRequestParser.valuePredicate)))
    }
}
