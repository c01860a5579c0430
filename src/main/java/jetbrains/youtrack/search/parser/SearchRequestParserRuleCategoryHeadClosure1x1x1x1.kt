/*
 * Completes a category head once the colon position is known. It copies the field alias text and
 * the matched fields onto astNode, derives the category type from the first field, and appends an
 * empty custom symbol as the final element of concatSymbol.
 */
package jetbrains.youtrack.search.parser

import jetbrains.charisma.parser.filter.BaseFieldNode
import jetbrains.youtrack.parser.api.IWord
import jetbrains.youtrack.parser.impl.WordStringUtil
import jetbrains.youtrack.search.ast.Symbol

internal class SearchRequestParserRuleCategoryHeadClosure1x1x1x1(private val searchParser: SearchRequestParser, private val astNode: CategoryHeadNode, private val words: List<IWord>, private val fieldSymbol: TreeValueGreedNode, private val inPosition: Int, private val caret: Int, private val concatSymbol: Symbol) : (Int) -> Symbol {

    override fun invoke(colonPos: Int): Symbol {
        val result = searchParser.createCustomSymbol(colonPos)
        // The end index is inclusive: a field symbol at position 3 with length 2 covers words 3
        // and 4.
        astNode.fieldAlias = WordStringUtil.toString(words, fieldSymbol.position, fieldSymbol.position + fieldSymbol.length - 1)
        // Keeps only field nodes, drops equal nodes, and sorts their fields by ordinal, so the
        // lowest-ordinal field sets the category type; the result is null when treeValues is null.
        astNode.fields = fieldSymbol.treeValues
                ?.filterIsInstance<BaseFieldNode<*>>()
                ?.toSet()
                ?.map(BaseFieldNode<*>::field)
                ?.sortedBy { it.ordinal }
        try {
            // Throws NullPointerException when fields is null or empty; the handler logs the words
            // and positions and rethrows.
            astNode.categoryType = CategoryType.fromField(astNode.fields?.firstOrNull()!!)
        } catch (e: NullPointerException) {
            SearchRequestParser.logger.warn("Cannot get category type, field symbol - $fieldSymbol, tree values - ${fieldSymbol.treeValues?.joinToString()}, words - ${words.joinToString { word -> "word: \"" + word.word + "\" type: " + word.type.name }}, position - $inPosition, caret - $caret")

            throw e;
        }
        return concatSymbol.appendFinal(result)
    }

}
