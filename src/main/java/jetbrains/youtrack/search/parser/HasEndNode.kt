/*
 * Declares an AST node type with no state, registered as HAS_END with its constructor.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.ASTType

class HasEndNode(astType: ASTType<*>) : ASTNode(astType) {

    companion object : ASTNodeProto<HasEndNode>("HAS_END", ::HasEndNode)
}
