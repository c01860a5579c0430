/*
 * AST node for an AND expression; its companion pairs AND_EXPRESSION with this constructor.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.ASTType

class AndExpressionNode(astType: ASTType<*>) : ASTNode(astType) {

    companion object : ASTNodeProto<AndExpressionNode>("AND_EXPRESSION", ::AndExpressionNode)

}
