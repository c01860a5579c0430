/*
 * Node class whose companion acts as its factory, creating instances under the OR_EXPRESSION type
 * name.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.ASTType

class OrExpressionNode(astType: ASTType<*>) : ASTNode(astType) {
  companion object : ASTNodeProto<OrExpressionNode>("OR_EXPRESSION", { type -> OrExpressionNode(type) })
}
