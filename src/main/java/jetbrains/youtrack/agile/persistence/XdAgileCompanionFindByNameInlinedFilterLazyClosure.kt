/*
 * Lazy iterable where every iterator call starts a fresh pass that filters source down to readable
 * agiles.
 */
package jetbrains.youtrack.agile.persistence

class XdAgileCompanionFindByNameInlinedFilterLazyClosure(private val source: Iterable<*>) : Iterable<XdAgile> {

    override fun iterator() = FindByNameFilteredIterator(source)
}
