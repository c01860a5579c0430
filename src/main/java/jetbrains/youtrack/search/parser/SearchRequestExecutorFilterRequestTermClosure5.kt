/*
 * Predicate that is true when get(categorized).get(valueEnd) yields anything for the term.
 */
package jetbrains.youtrack.search.parser

internal object SearchRequestExecutorFilterRequestTermClosure5 : (TermItemNode) -> Boolean {
    override fun invoke(it: TermItemNode): Boolean {
        return it.get(categorized).get(valueEnd).any()
    }
}
