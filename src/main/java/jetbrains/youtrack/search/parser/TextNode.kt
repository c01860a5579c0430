/*
 * Declares the TEXT AST node, which carries an optional query word that stays null until assigned.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.ASTType

class TextNode(astType: ASTType<*>) : ASTNode(astType) {

    companion object : ASTNodeProto<TextNode>("TEXT", { node -> TextNode(node) })

    var queryWord: String? = null
}
