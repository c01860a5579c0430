/*
 * Defines the AST node for a named attribute's end, registered as "NAMED_ATTRIBUTE_END" through a
 * companion prototype that builds it.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.ASTType

class NamedAttributeEndNode(
    astType: ASTType<*>) : ASTNode(astType) {
    companion object : ASTNodeProto<NamedAttributeEndNode>("NAMED_ATTRIBUTE_END", { NamedAttributeEndNode(it) })
}
