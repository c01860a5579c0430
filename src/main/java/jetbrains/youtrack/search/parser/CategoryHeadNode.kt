/*
 * Parse-tree node for the head of a category term, recording the alias as typed, the fields it
 * resolved to and the category kind.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.ASTType

class CategoryHeadNode(astType: ASTType<*>) : ASTNode(astType) {
    var fieldAlias: String? = null
    var fields: Iterable<IField>? = null
    var categoryType: CategoryType? = null

    companion object : ASTNodeProto<CategoryHeadNode>("CATEGORY_HEAD", ::CategoryHeadNode)
}
