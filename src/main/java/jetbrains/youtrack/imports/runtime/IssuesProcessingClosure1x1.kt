/*
 * Keeps one item of lookahead. advance pulls from the source until an item stays inside the
 * interval, and next returns the buffered item before fetching the one after it.
 */
package jetbrains.youtrack.imports.runtime

import jetbrains.youtrack.imports.api.Document
import jetbrains.youtrack.imports.api.HistoryItem

// Lazily yields only the history items that do not fall out of the document's time interval.
class IssuesProcessingClosure1x1(
    private val source: Iterable<HistoryItem>,
    private val doc: Document
) : Iterator<HistoryItem> {

    private val itr = source.iterator()
    /**
     * This is prefetched at construction, so the source is read up to the first in-range item as
     * soon as the object is built.
     */
    private var nextElement = advance()

    override fun next(): HistoryItem {
        val value = nextElement ?: throw NoSuchElementException()
        nextElement = advance()
        return value
    }

    override fun hasNext() = nextElement != null

    /**
     * Returns null once the source is exhausted, and hasNext treats that as the end.
     */
    private fun advance(): HistoryItem? {
        while (itr.hasNext()) {
            val next = itr.next()
            if (!TimeInterval.fallsOut(doc, next)) {
                return next
            }
        }
        return null
    }
}
