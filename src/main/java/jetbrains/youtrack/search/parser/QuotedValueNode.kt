/*
 * Value node for a quoted value, carrying a mutable closed flag that starts false.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.search.ast.ASTType

class QuotedValueNode(astType: ASTType<*>) : BaseValueNode(astType) {
    var closed: Boolean = false

    companion object : ASTNodeProto<QuotedValueNode>("QUOTED_VALUE", ::QuotedValueNode)
}
