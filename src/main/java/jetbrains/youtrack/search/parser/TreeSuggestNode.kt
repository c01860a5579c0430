/*
 * Declares the TREE_SUGGEST AST node, which adds no state beyond the ASTNode it extends.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.ASTType

class TreeSuggestNode(astType: ASTType<*>) : ASTNode(astType) {

    companion object : ASTNodeProto<TreeSuggestNode>("TREE_SUGGEST", { node -> TreeSuggestNode(node) })

}
