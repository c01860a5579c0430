/*
 * AST node registered as HAS_FIELD, holding a list of fields, a pos flag and a parse error that
 * getParseErrors reports.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.ASTType

class HasFieldNode(astType: ASTType<*>) : ASTNode(astType) {

    var fields: List<IField>? = null
    var pos: Boolean = false
    var error: ParseErrorImpl? = null

    companion object : ASTNodeProto<HasFieldNode>("HAS_FIELD", ::HasFieldNode)
}
