/*
 * Node class whose companion acts as its factory, creating instances under the NEGATIVE_TEXT type
 * name.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.ASTType

class NegativeTextNode(astType: ASTType<*>) : ASTNode(astType) {
  companion object : ASTNodeProto<NegativeTextNode>("NEGATIVE_TEXT", { type -> NegativeTextNode(type) })
}
