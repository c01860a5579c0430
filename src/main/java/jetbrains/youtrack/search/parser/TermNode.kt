/*
 * Declares an AST node type whose companion links the TERM name to its constructor.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.ASTType

class TermNode(astType: ASTType<*>) : ASTNode(astType) {
    companion object : ASTNodeProto<TermNode>("TERM", { TermNode(it) })
}
