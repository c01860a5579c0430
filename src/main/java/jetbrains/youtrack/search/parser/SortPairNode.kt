/*
 * AST node of type SORT_PAIR whose instances carry a nullable field and a parse error, both unset
 * until assigned.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.ASTType

class SortPairNode(astType: ASTType<*>) : ASTNode(astType) {
    var field: IField? = null
    var error: ParseErrorImpl? = null

    companion object : ASTNodeProto<SortPairNode>("SORT_PAIR", { SortPairNode(it) })
}
