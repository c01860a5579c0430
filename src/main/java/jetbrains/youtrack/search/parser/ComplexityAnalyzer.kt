/*
 * Decides whether a parsed search request is complex by descending from the request through its
 * terms to the first child of a term item; a null node is never complex.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.search.ast.ASTNode

val ASTNode?.isComplexRequest: Boolean
    get() = this?.isComplexNode ?: false

/**
 * Two or more elements always count as complex. A single element defers to its own check, so a
 * lone plain-issue term is not complex.
 */
private fun <T : ASTNode?> Sequence<T>.isComplexSequence() =
        when (count()) {
            0 -> false
            1 -> first()?.isComplexNode ?: false
            else -> true
        }

private val ASTNode.isComplexNode: Boolean
    get() = when (this) {
        is SearchRequestNode -> getTerms().isComplexSequence()
        is TermNode -> this[item].isComplexSequence()
        is TermItemNode -> isComplexTermItem()
        else -> false
    }

/**
 * Only the first child decides: text, quoted, negative-text and categorized items are complex,
 * alone-values and issue references are not.
 */
private fun ASTNode.isComplexTermItem() =
        when (children<ASTNode>().asSequence().firstOrNull()) {
            is QuotedTextNode -> true
            is NegativeTextNode -> true
            is PositiveAloneValueNode -> false
            is NegativeAloneValueNode -> false
            is CategorizedNode -> true
            is IssueNode -> false
            is TextNode -> true
            else -> false
        }
