/*
 * AST node registered as ISSUE whose only state is a mutable field value, null until assigned.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.ASTType

class IssueNode(astType: ASTType<*>) : ASTNode(astType) {

    var issueValue: IFieldValue<*>? = null

    companion object : ASTNodeProto<IssueNode>("ISSUE", ::IssueNode)
}
