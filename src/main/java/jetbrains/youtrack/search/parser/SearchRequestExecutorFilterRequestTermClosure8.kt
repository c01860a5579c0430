/*
 * Predicate that is true when the term has either quotedText or negativeText; the second lookup
 * runs only if the first is empty.
 */
package jetbrains.youtrack.search.parser

internal object SearchRequestExecutorFilterRequestTermClosure8 : (TermItemNode) -> Boolean {
    override fun invoke(it: TermItemNode): Boolean {
        return it.get(quotedText).any() ||
                it.get(negativeText).any()
    }
}
