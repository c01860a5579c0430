/*
 * Declares an AST node class whose companion prototype pairs the label VALUE_END with its
 * constructor.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.ASTType

class ValueEndNode(astType: ASTType<*>) : ASTNode(astType) {
  companion object : ASTNodeProto<ValueEndNode>("VALUE_END", ::ValueEndNode)
}
