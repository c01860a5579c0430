/*
 * Merges several ascending iterators into one ascending stream without duplicates, using the
 * binary heap as a priority queue keyed on each iterator's current head. Each Node pairs an
 * iterator with the element it last produced. next takes the smallest head, then advances every
 * iterator whose head compares equal to it, and re-adds those that still have elements.
 */
package jetbrains.jetpass.dao.api.permissionCache.uuid

import java.util.Comparator
import java.util.NoSuchElementException

/**
 * Merges ordered iterators into one ordered iterator, skipping elements equal by [comparator].
 */
class UnionDistinctIterator<T>(orderedIterator: Sequence<Iterator<T>>, val comparator: Comparator<T>) : Iterator<T> {
    private val iteratorsQueue: BinaryHeap<Node<T>>

    init {
        // Heap capacity is the number of iterators, so the sequence is traversed twice and must
        // support a second traversal.
        iteratorsQueue = BinaryHeap(orderedIterator.count(), NodeComparator<T>(comparator)).apply {
            orderedIterator
                .mapNotNull { if (it.hasNext()) Node(it.next(), it) else null }
                .forEach {
                    add(it)
                }
        }
    }

    override fun hasNext(): Boolean {
        return !iteratorsQueue.isEmpty()
    }

    override fun next(): T {
        if (iteratorsQueue.isEmpty()) {
            throw NoSuchElementException()
        }

        val next = iteratorsQueue.min().head
        while (!iteratorsQueue.isEmpty() && comparator.compare(iteratorsQueue.min().head, next) == 0) {
            val node = iteratorsQueue.removeMin()

            var hasMore = false
            // Skipping equal heads relies on each input being ascending; e.g. for [1,1,2] and
            // [1,3], next returns 1 and leaves heads 2 and 3 in the heap.
            do {
                hasMore = node.shift()
            } while (hasMore && comparator.compare(node.head, next) == 0)

            if (hasMore) {
                iteratorsQueue.add(node)
            }
        }

        return next
    }

    private class Node<T>(var head: T, val orderedIterator: Iterator<T>) {
        fun shift(): Boolean {
            return if (orderedIterator.hasNext()) {
                head = orderedIterator.next()
                true
            } else {
                false
            }
        }
    }

    private class NodeComparator<T>(val comparator: Comparator<T>) : Comparator<Node<T>> {
        override fun compare(o1: Node<T>?, o2: Node<T>?): Int {
            return comparator.compare(o1!!.head, o2!!.head)
        }
    }
}
