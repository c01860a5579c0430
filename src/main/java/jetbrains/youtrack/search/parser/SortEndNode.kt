/*
 * AST node with no fields. Its companion extends ASTNodeProto with the name SORT_END and a factory
 * lambda that builds the node from its AST type.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.ASTType

class SortEndNode : ASTNode {

    constructor(astType: ASTType<*>) : super(astType) {}

    companion object : ASTNodeProto<SortEndNode>("SORT_END", { p -> SortEndNode(p) }) {
        @Throws(CloneNotSupportedException::class)
        public override fun clone(): Any = super.clone()
    }

}
