/*
 * Predicate that is true when get(categorized).get(hasEnd) yields anything for the term.
 */
package jetbrains.youtrack.search.parser

internal object SearchRequestExecutorFilterRequestTermClosure4 : (TermItemNode) -> Boolean {
    override fun invoke(it: TermItemNode): Boolean {
        return it.get(categorized).get(hasEnd).any()
    }
}
