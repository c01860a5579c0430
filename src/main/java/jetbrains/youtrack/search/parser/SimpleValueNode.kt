/*
 * A value node with no members of its own. Its companion extends ASTNodeProto with the name
 * SIMPLE_VALUE and a factory that builds the node from an AST type.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.search.ast.ASTType

class SimpleValueNode : BaseValueNode {

    constructor(astType: ASTType<*>) : super(astType) {}

    companion object : ASTNodeProto<SimpleValueNode>("SIMPLE_VALUE", { p -> SimpleValueNode(p) }) {
        @Throws(CloneNotSupportedException::class)
        public override fun clone(): Any = super.clone()
    }

}
