/*
 * Value node whose closed flag starts false and is set after construction.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.search.ast.ASTType

class ComplexValueNode(astType: ASTType<*>) : BaseValueNode(astType) {
    var closed = false

    companion object : ASTNodeProto<ComplexValueNode>("COMPLEX_VALUE", ::ComplexValueNode)
}
