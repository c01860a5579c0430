/*
 * Declares an AST node whose companion ties the name TERM_ITEM to a constructor lambda.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.ASTType

class TermItemNode(astType: ASTType<*>) : ASTNode(astType) {

    companion object : ASTNodeProto<TermItemNode>("TERM_ITEM", { TermItemNode(it) })

}
