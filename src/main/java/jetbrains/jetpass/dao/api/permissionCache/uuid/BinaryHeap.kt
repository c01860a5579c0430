/*
 * Keeps a fixed-capacity min-heap in an array: slot 0 holds the smallest element by the
 * comparator, and the children of slot i sit at 2i+1 and 2i+2. add writes at the end and sifts the
 * new element up; removeMin moves the last element into slot 0 and sifts it down. min and
 * removeMin throw on an empty heap, and add throws once size reaches the capacity given at
 * construction.
 */
package jetbrains.jetpass.dao.api.permissionCache.uuid

import java.util.Comparator
import java.util.NoSuchElementException

/**
 * Fixed-capacity min-heap ordered by [comparator].
 */
class BinaryHeap<E>(bufferSize: Int, val comparator: Comparator<E>) {
    val data: Array<Any?> = arrayOfNulls(bufferSize)

    var size: Int = 0
        private set

    fun add(element: E) {
        if (size >= data.size) throw IndexOutOfBoundsException("Binary heap is full")

        data[size] = element
        size++
        val nodeIndex = size - 1
        if (nodeIndex > 0) shiftUp(nodeIndex)
    }

    fun removeMin(): E {
        if (isEmpty()) throw NoSuchElementException("Binary heap is empty")

        val result = elementAt(0)
        val last = elementAt(size - 1)
        size--
        if (size > 0) {
            data[0] = last
            shiftDown(0)
        }
        return result
    }

    fun min(): E {
        if (isEmpty()) throw NoSuchElementException("Binary heap is empty")
        return elementAt(0)
    }

    fun isEmpty(): Boolean = size <= 0

    private fun elementAt(index: Int) = data[index] as E

    private fun shiftUp(nodeIndex: Int) {
        if (nodeIndex <= 0) return
        // With 1-based numbering the parent is half the number; e.g. slot 4 gives (5 shr 1) - 1 =
        // 1.
        val parentIndex = (nodeIndex + 1 shr 1) - 1
        if (compare(parentIndex, nodeIndex) > 0) {
            val tmp = data[parentIndex]
            data[parentIndex] = data[nodeIndex]
            data[nodeIndex] = tmp
            shiftUp(parentIndex)
        }
    }

    private fun shiftDown(nodeIndex: Int) {
        // Left child is 2(i+1)-1 = 2i+1; for slot 1 that is 3, with right child 4.
        val leftChildIndex = ((nodeIndex + 1) shl 1) - 1
        val rightChildIndex = leftChildIndex + 1
        val minChildIndex: Int

        when {
            // With no right child, compare only with the left one, or stop at a leaf.
            rightChildIndex >= size -> {
                if (leftChildIndex >= size) return
                minChildIndex = leftChildIndex
            }
            // On a tie the left child is preferred.
            compare(leftChildIndex, rightChildIndex) <= 0 -> minChildIndex = leftChildIndex
            else -> minChildIndex = rightChildIndex
        }

        if (compare(nodeIndex, minChildIndex) > 0) {
            val tmp = data[nodeIndex]
            data[nodeIndex] = data[minChildIndex]
            data[minChildIndex] = tmp
            shiftDown(minChildIndex)
        }
    }

    private inline fun ifOrderIsBrokenThenSwapAnd(parentIndex: Int, childIndex: Int, body: () -> Unit) {
        if (compare(parentIndex, childIndex) > 0) {
            val tmp = data[parentIndex]
            data[parentIndex] = data[childIndex]
            data[childIndex] = tmp
            body()
        }
    }

    private fun compare(aIndex: Int, bIndex: Int): Int {
        return comparator.compare(elementAt(aIndex), elementAt(bIndex))
    }
}
