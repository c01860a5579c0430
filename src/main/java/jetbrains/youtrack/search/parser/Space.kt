/*
 * AST node with no data of its own; its companion prototype, named SPACE, builds instances from an
 * ASTType.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.ASTType

class Space(astType: ASTType<*>) : ASTNode(astType) {
    companion object : ASTNodeProto<Space>("SPACE", { Space(it) })
}
