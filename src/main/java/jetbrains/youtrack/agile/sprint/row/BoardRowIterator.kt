/*
 * Read-only iterator over board rows that delegates to a source iterator and rejects remove.
 */
package jetbrains.youtrack.agile.sprint.row

internal class BoardRowIterator(val sourceIterator: Iterator<BoardRow>) : MutableIterator<BoardRow> {
    override fun next() = sourceIterator.next()
    override fun hasNext() = sourceIterator.hasNext()
    override fun remove(): Nothing = throw UnsupportedOperationException()
}
