/*
 * Yields, in key order, the entries of a persistent long map whose keys lie from lowBound to
 * highBound, reading ahead one entry so hasNext needs no map access. Removal is refused.
 */
package jetbrains.youtrack.search.prefixTree

import jetbrains.exodus.core.dataStructures.persistent.PersistentLongMap.Entry
import jetbrains.exodus.core.dataStructures.persistent.PersistentLongMap.ImmutableMap

class ChildEntryIterator(private val childrenMap: ImmutableMap<Node>,
                         private val lowBound: Long, private val highBound: Long) : MutableIterator<Entry<Node>> {

    private var next: Entry<Node>? = null
    private val tail: Iterator<Entry<Node>> = childrenMap.tailEntryIterator(lowBound)

    init {
        advance()
    }

    override fun hasNext(): Boolean {
        return next != null
    }

    override fun next(): Entry<Node> {
        val result = next ?: throw IllegalStateException()
        advance()
        return result
    }

    /**
     * The first key above highBound ends iteration for good, because next stays null and later
     * entries are never read.
     */
    private fun advance() {
        next = if (tail.hasNext()) {
            tail.next().run { if (key > highBound) null else this }
        } else null
    }

    override fun remove() {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }
}
