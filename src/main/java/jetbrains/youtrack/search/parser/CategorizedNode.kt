/*
 * Node type whose companion extends ASTNodeProto with the name "CATEGORIZED" and the constructor
 * reference.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.ASTType

class CategorizedNode(astType: ASTType<*>) : ASTNode(astType) {
    companion object : ASTNodeProto<CategorizedNode>("CATEGORIZED", ::CategorizedNode)
}
