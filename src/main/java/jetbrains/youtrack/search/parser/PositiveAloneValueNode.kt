/*
 * Defines an AST node kind whose companion prototype registers it under the key
 * "POSITIVE_ALONE_VALUE", with its constructor as the factory.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.ASTType

class PositiveAloneValueNode(astType: ASTType<*>) : ASTNode(astType) {
    companion object : ASTNodeProto<PositiveAloneValueNode>("POSITIVE_ALONE_VALUE", ::PositiveAloneValueNode) {
        @Throws(CloneNotSupportedException::class)
        public override fun clone(): Any = super.clone()
    }
}
