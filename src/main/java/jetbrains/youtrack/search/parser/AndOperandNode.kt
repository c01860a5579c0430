/*
 * AST node for an AND operand; its companion pairs AND_OPERAND with this constructor.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.ASTType

class AndOperandNode(astType: ASTType<*>) : ASTNode(astType) {

    companion object : ASTNodeProto<AndOperandNode>("AND_OPERAND", ::AndOperandNode)

}
