package jetbrains.youtrack.search.parser

import jetbrains.youtrack.search.ast.ASTType

/**
 * A value as typed in a query: its text, and whether no tree holds a value of that name.
 */
class ValueNode(astType: ASTType<*>) : BaseValueNode(astType) {
    var identifier: String? = null

    var badIdentifier = false

    companion object : ASTNodeProto<ValueNode>("VALUE", ::ValueNode)
}
