/*
 * Parse-tree node for a categorized term. It holds the alias as typed, values grouped by field,
 * values matched without a field, and any parse error.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.ASTType

class CategoryFieldNode(astType: ASTType<*>) : ASTNode(astType) {
    var fieldAlias: String? = null
    var fieldToValues: Map<IField, List<IFieldValue<*>>>? = null
    var noFieldValues: List<IFieldValue<*>>? = null
    var error: ParseErrorImpl? = null
    /**
     * Flattens the per-field values, then appends the fieldless ones. For example, {F: [a, b]}
     * plus [c] gives [a, b, c]. The result is null only when both sources are null.
     */
    val allValues: List<IFieldValue<*>>?
        get() = fieldToValues?.flatMap { it.value }?.let { withoutField ->
            noFieldValues?.let { withoutField + it } ?: withoutField
        } ?: noFieldValues

    companion object : ASTNodeProto<CategoryFieldNode>("CATEGORY_FIELD", ::CategoryFieldNode)
}
