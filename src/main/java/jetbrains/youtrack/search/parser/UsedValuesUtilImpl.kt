/*
 * Reads a parsed query tree for the field values, alone values and has-fields it uses, and for
 * whether it holds any text search. getFieldValues merges the values of every category field node
 * with the alone values, grouped by field. The other methods each scan one node type or the term
 * items.
 */
package jetbrains.youtrack.search.parser

import jetbrains.charisma.parser.UsedFieldValue
import jetbrains.charisma.parser.UsedValuesUtil
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.api.parser.IParseResult
import org.springframework.stereotype.Service

/**
 * Walks the tree of a parsed query; a result of another kind uses nothing.
 */
@Service("usedValuesUtil")
class UsedValuesUtilImpl : UsedValuesUtil {
    override fun getFieldValues(parseResult: IParseResult): Map<IField, List<UsedFieldValue>> {
        // Linked, so fields keep the order in which they are first met: category nodes first, then
        // alone values.
        val result = LinkedHashMap<IField, MutableList<UsedFieldValue>>()
        val ast = (parseResult as? ParseResult)?.ast ?: return result
        for (node in ast.descendantsOrType(CategoryFieldNode)) {
            // A field met in several nodes gets all their values appended to one list.
            node.fieldToValues?.forEach { (field, values) ->
                values.mapTo(result.getOrPut(field) { ArrayList() }) { UsedFieldValue(it) }
            }
        }
        for (value in getAloneFieldValues(parseResult)) {
            // Alone values with no aloneField are left out of this map, though getAloneFieldValues
            // still returns them.
            val field = value.aloneField ?: continue
            result.getOrPut(field) { ArrayList() }.add(UsedFieldValue(value))
        }
        return result
    }

    override fun getAloneFieldValues(parseResult: IParseResult): List<IFieldValue<*>> {
        val ast = (parseResult as? ParseResult)?.ast ?: return emptyList()
        return ast.descendantsOrType(AloneValueNode).flatMap { it.filterValues ?: emptyList() }.toList()
    }

    override fun getHasFields(parseResult: IParseResult): List<IField> {
        val ast = (parseResult as? ParseResult)?.ast ?: return emptyList()
        return ast.descendantsOrType(HasFieldNode).flatMap { it.fields ?: emptyList() }.toList()
    }

    override fun hasTextSearch(parseResult: IParseResult): Boolean {
        val ast = (parseResult as? ParseResult)?.ast ?: return false
        // Any term item with a query counts, including a negated quoted text or an empty word.
        return ast.getTermItems().any { TextSearchAnalyzer.getQuery(it) != null }
    }
}
