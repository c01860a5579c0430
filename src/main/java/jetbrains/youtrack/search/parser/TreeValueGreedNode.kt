/*
 * Declares the TREE_VALUE_GREED AST node, which holds an optional list of tree values that stays
 * null until set.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.ASTType

class TreeValueGreedNode(astType: ASTType<*>) : ASTNode(astType) {

    companion object : ASTNodeProto<TreeValueGreedNode>("TREE_VALUE_GREED", { node -> TreeValueGreedNode(node) })

    var treeValues: List<Any>? = null

}
