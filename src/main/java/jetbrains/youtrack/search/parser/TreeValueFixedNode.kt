/*
 * Declares the TREE_VALUE_FIXED AST node, which collects tree values per field plus values tied to
 * no field, and tells callers whether any were found.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.ASTType

class TreeValueFixedNode(astType: ASTType<*>) : ASTNode(astType) {

    companion object : ASTNodeProto<TreeValueFixedNode>("TREE_VALUE_FIXED", { node -> TreeValueFixedNode(node) })

    var fieldAlias: String? = null

    private val _fieldToValues: MutableMap<IField, List<Any>> = mutableMapOf()

    /**
     * Read-only view of the same map, so later additions show up here.
     */
    val fieldToValues: Map<IField, List<Any>> = _fieldToValues
    var identifier: String? = null

    var noFieldTreeValues: List<Any>? = null
    var badIdentifier = false

    fun addFieldWithValues(field: IField, values: List<Any>) {
        // A second call with the same field replaces the earlier list.
        _fieldToValues[field] = values
    }

    val hasTreeValues: Boolean
        get() = !(noFieldTreeValues.isNullOrEmpty() && _fieldToValues.isEmpty())

}
