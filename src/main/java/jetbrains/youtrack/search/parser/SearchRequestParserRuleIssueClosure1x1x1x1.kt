/*
 * Closes an issue term at pos. The first value of valueSymbol becomes astNode's issueValue. If
 * there are no values, the appended custom symbol is marked not accepted, so the term fails to
 * match.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.search.ast.Symbol

internal class SearchRequestParserRuleIssueClosure1x1x1x1(private val searchParser: SearchRequestParser,
                                private val valueSymbol: ValueNode,
                                private val astNode: IssueNode,
                                private val concatSymbol: Symbol) : (Int) -> Symbol {

    override fun invoke(pos: Int): Symbol {
        val result = searchParser.createCustomSymbol(pos)
        val hasValues = !valueSymbol.allValues.isNullOrEmpty()
        if (hasValues) {
            astNode.issueValue = valueSymbol.allValues?.firstOrNull() as IFieldValue<*>
        } else {
            result.accepted = false
        }
        return concatSymbol.appendFinal(result)
    }
}
