/*
 * Defines the AST node for a negative alone value, registered as "NEGATIVE_ALONE_VALUE" through a
 * companion prototype that builds it.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.ASTType

class NegativeAloneValueNode(
    astType: ASTType<*>) : ASTNode(astType) {
    companion object : ASTNodeProto<NegativeAloneValueNode>("NEGATIVE_ALONE_VALUE", { NegativeAloneValueNode(it) })
}
