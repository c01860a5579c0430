package jetbrains.youtrack.search.parser

import jetbrains.charisma.parser.UsedValuesUtil
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.api.parser.IParseResult
import jetbrains.youtrack.search.ast.ASTNode
import org.springframework.stereotype.Service

@Service("usedValuesUtil")
class UsedValuesUtilImpl : UsedValuesUtil {

    override fun getFieldValues(parseResult: IParseResult): Map<IField, List<IFieldValue<*>>> {
        val result = LinkedHashMap<IField, MutableList<IFieldValue<*>>>()
        parseResult.astNode.descendantsOrType(CategoryFieldNode).forEach { node ->
            node.fieldToValues?.forEach { (field, values) -> result.getOrPut(field) { ArrayList() }.addAll(values) }
        }
        return result
    }

    override fun getAloneFieldValues(parseResult: IParseResult): List<IFieldValue<*>> =
            parseResult.astNode.descendantsOrType(AloneValueNode).flatMap { it.filterValues ?: emptyList() }.toList()

    override fun getHasFields(parseResult: IParseResult): List<IField> =
            parseResult.astNode.descendantsOrType(HasFieldNode).flatMap { it.fields.orEmpty() }.distinct().toList()

    override fun hasTextSearch(parseResult: IParseResult): Boolean =
            parseResult.astNode.descendants<ASTNode>(TextNode, QuotedTextNode, NegativeTextNode).any()

    private val IParseResult.astNode: ASTNode
        get() = ast as ASTNode
}
