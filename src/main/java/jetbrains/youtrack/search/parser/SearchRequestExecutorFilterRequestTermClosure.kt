/*
 * Predicate over a TermItemNode: true when get(positiveAlone) yields at least one element.
 */
package jetbrains.youtrack.search.parser

internal object SearchRequestExecutorFilterRequestTermClosure : (TermItemNode) -> Boolean {
    override fun invoke(it: TermItemNode): Boolean {
        return it.get(positiveAlone).any()
    }
}
