/*
 * Predicate over a TermItemNode: true when get(negativeAlone) yields at least one element.
 */
package jetbrains.youtrack.search.parser

internal object SearchRequestExecutorFilterRequestTermClosure2 : (TermItemNode) -> Boolean {
    override fun invoke(it: TermItemNode): Boolean {
        return it.get(negativeAlone).any()
    }
}
