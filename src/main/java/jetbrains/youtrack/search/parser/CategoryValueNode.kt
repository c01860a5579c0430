/*
 * Parse-tree node for one category value, with a pos flag that starts false and is set after
 * construction.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.ASTType

class CategoryValueNode(astType: ASTType<*>) : ASTNode(astType) {
    var pos: Boolean = false

    companion object : ASTNodeProto<CategoryValueNode>("CATEGORY_VALUE", ::CategoryValueNode)
}
