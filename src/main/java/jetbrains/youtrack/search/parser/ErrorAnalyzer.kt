/*
 * Collects parse errors from an AST by taking descendants of the four node kinds that carry an
 * error and keeping their non-null errors; a null root yields null.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.search.ast.ASTNode

fun ASTNode?.getParseErrors(): Sequence<ParseErrorImpl>? {
    return this?.descendants<ASTNode>(AloneValueNode, CategoryFieldNode, SortPairNode, HasFieldNode)?.asSequence()?.map { it.getAsParseError() }?.filterNotNull()
}

private fun ASTNode.getAsParseError(): ParseErrorImpl? {
    return when (this) {
        is AloneValueNode -> this.error
        is CategoryFieldNode -> this.error
        is SortPairNode -> this.error
        is HasFieldNode -> this.error
        else -> null
    }
}
