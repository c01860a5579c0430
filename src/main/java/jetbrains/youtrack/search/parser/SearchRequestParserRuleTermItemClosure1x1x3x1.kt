/*
 * Final step after a positive alone value. It creates a custom symbol at the reached position,
 * registers that value's context project on the parser, and closes the concatenation with the
 * symbol.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.search.ast.Symbol

internal class SearchRequestParserRuleTermItemClosure1x1x3x1(private val searchRequestParser: SearchRequestParser, private val positiveAloneSymbol: PositiveAloneValueNode, private val concatSymbol: Symbol) : (Int) -> Symbol {
    override fun invoke(positiveAlonePos: Int): Symbol {
        val result_ = searchRequestParser.createCustomSymbol(positiveAlonePos)
        searchRequestParser.addContextProjectForAloneValue(positiveAloneSymbol)
        return concatSymbol.appendFinal(result_)
    }
}
