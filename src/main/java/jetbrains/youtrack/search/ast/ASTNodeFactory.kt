/*
 * Declares one method that builds a new node of type T.
 */
package jetbrains.youtrack.search.ast

interface ASTNodeFactory<T : ASTNode> {
    fun createNode(): T
}
