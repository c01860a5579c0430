/*
 * AST node for a sort direction that holds one flag, asc, which starts as false. Its companion
 * prototype, named SORT_DIR, builds nodes from an AST type.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.ASTType

class SortDirNode : ASTNode {

    var asc = false

    constructor(astType: ASTType<*>) : super(astType) {}

    companion object : ASTNodeProto<SortDirNode>("SORT_DIR", { p -> SortDirNode(p) }) {
        @Throws(CloneNotSupportedException::class)
        public override fun clone(): Any = super.clone()
    }

}
