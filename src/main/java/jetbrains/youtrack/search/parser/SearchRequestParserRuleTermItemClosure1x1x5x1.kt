/*
 * Final step after a categorized node. It creates a custom symbol at the position, registers the
 * node's context project on the parser, and closes the concatenation with that symbol.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.search.ast.Symbol

internal class SearchRequestParserRuleTermItemClosure1x1x5x1(private val searchRequestParser: SearchRequestParser, private val categorizedSymbol: CategorizedNode, private val concatSymbol: Symbol) : (Int) -> Symbol {
    override fun invoke(position: Int): Symbol {
        val result_ = searchRequestParser.createCustomSymbol(position)
        searchRequestParser.addContextProjectForCategorized(categorizedSymbol)
        return concatSymbol.appendFinal(result_)
    }
}
