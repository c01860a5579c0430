/*
 * Continuation that finishes an alone-value match by attaching either an error or the value's
 * filter values to the AST node, then closes the concatenation with an empty custom symbol.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.search.ast.Symbol

internal class SearchRequestParserRuleAloneValueClosure1x1x1(private val parser: SearchRequestParser, private val valueSymbol: ValueNode, private val astNode: AloneValueNode, private val concatSymbol: Symbol) : (Int) -> Symbol {
    override fun invoke(position: Int): Symbol {
        // The custom symbol is created before the checks and is appended whichever branch runs.
        val result = parser.createCustomSymbol(position)

        // A bad identifier takes precedence, so an unknown value reports "can't find" even when
        // its length is zero.
        if (valueSymbol.badIdentifier) {
            astNode.error = ParseErrorImpl(localizer.localizedMsg("SearchRequest.Can_t_find_value_{0}", valueSymbol.identifier))
        } else if (valueSymbol.length == 0) {
            astNode.error = ParseErrorImpl(localizer.localizedMsg("SearchRequest.Value_is_expected"))
        } else {
            // Filter values are only copied when neither error case applies.
            astNode.filterValues = valueSymbol.noFieldTreeValues
        }

        return concatSymbol.appendFinal(result)
    }
}
