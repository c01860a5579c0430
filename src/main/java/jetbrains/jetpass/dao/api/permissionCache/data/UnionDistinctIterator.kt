/*
 * Merges several iterators, each expected in ascending order, into one ascending stream with no
 * repeated values. A priority queue holds one node per source that still has items, ordered by
 * that node's current head. Each call to next takes the smallest head and advances every node that
 * holds it. Nodes that still have items go back into the queue.
 */
package jetbrains.jetpass.dao.api.permissionCache.data

import java.util.PriorityQueue

class UnionDistinctIterator<T : Comparable<T>>(
    orderedIterator: Sequence<Iterator<T>>
) : Iterator<T> {

  private val iteratorsQueue = PriorityQueue<Node<T>>(
      orderedIterator.count().coerceAtLeast(1),
      compareBy { it.head }
  ).apply {
    orderedIterator.forEach {
      if (it.hasNext()) add(Node(it.next(), it))
    }
  }

  override fun hasNext(): Boolean = iteratorsQueue.isNotEmpty()

  override fun next(): T {
    val head = iteratorsQueue.element().head
    // skip the current value in every source so that it is returned only once
    while (iteratorsQueue.peek()?.head == head) {
      val node = iteratorsQueue.remove()
      var hasMore: Boolean
      // Advancing past all equal values also drops repeats within one source, so [1,1,2] and [1,3]
      // yield 1,2,3.
      do {
        hasMore = node.shift()
      } while (hasMore && node.head == head)

      if (hasMore) iteratorsQueue.add(node)
    }
    return head
  }

  private class Node<T>(
      var head: T,
      val orderedIterator: Iterator<T>
  ) {
    fun shift(): Boolean {
      return if (orderedIterator.hasNext()) {
        head = orderedIterator.next()
        true
      } else false
    }
  }
}
