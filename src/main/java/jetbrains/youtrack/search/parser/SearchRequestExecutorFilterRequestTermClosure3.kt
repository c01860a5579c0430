/*
 * Predicate that is true when the node's get(issue) result is non-empty.
 */
package jetbrains.youtrack.search.parser

internal object SearchRequestExecutorFilterRequestTermClosure3 : (TermItemNode) -> Boolean {
    override fun invoke(it: TermItemNode): Boolean {
        return it.get(issue).any()
    }
}
