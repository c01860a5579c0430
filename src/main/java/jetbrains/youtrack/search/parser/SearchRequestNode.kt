/*
 * An ASTNode subclass whose companion object also serves as its ASTNodeProto.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.ASTType

class SearchRequestNode(astType: ASTType<*>) : ASTNode(astType ) {

    /**
     * The companion passes the name "SEARCH_REQUEST" and the constructor ::SearchRequestNode to
     * ASTNodeProto, and exposes clone publicly through super.
     */
    companion object : ASTNodeProto<SearchRequestNode>("SEARCH_REQUEST", ::SearchRequestNode) {
        public override fun clone(): Any = super.clone()
    }
}
