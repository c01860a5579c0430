/*
 * Alternation branch for a sort category: it opens a nested concatenation, inserts a custom symbol
 * that is accepted only for sort heads, then parses the sort tail with the parser's context
 * projects and stores it under "sortEnd".
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.parser.api.IWord
import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.Symbol

internal class SearchRequestParserRuleCategorizedClosure1x1x1x1x1x1x1x1(private val parser: SearchRequestParser, private val headSymbol: CategoryHeadNode, private val words: List<IWord>, private val caret: Int, private val astNode: CategorizedNode) : (Int) -> Symbol {
    override fun invoke(nestedAlternationPos: Int): Symbol {
        val nestedConcatSymbol = parser.createConcatenationSymbol(nestedAlternationPos)
        val sortSymbol = parser.createCustomSymbol(nestedAlternationPos)
        // For example, with a head whose categoryType is not SORT, accepted is set to false and
        // this branch is not taken.
        sortSymbol.accepted = headSymbol.categoryType == CategoryType.SORT
        return nestedConcatSymbol.append(nestedAlternationPos, sortSymbol) { sortPos ->
            val sortEndSymbol = parser.predefinedParser.ruleSortEnd(words, sortPos, caret, parser.contextProjects)
            astNode.addChild("sortEnd", sortEndSymbol as ASTNode)
            nestedConcatSymbol.appendFinal(sortEndSymbol as Symbol)
        }
    }

}
