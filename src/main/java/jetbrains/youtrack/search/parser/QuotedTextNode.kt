/*
 * AST node for quoted query text; the printer writes queryWord between two copies of quoteChar,
 * which defaults to '"'.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.ASTType

class QuotedTextNode(astType: ASTType<*>) : ASTNode(astType) {

    var queryWord: String? = null
    var quoteChar: Char = '"'

    companion object : ASTNodeProto<QuotedTextNode>("QUOTED_TEXT", ::QuotedTextNode)
}
