package jetbrains.jetpass.dao.dnq.api.sequence

import jetbrains.jetpass.sequence.BaseSequence
import jetbrains.jetpass.sequence.Sequence

/**
 * The items of the first sequence followed by those of the second; both are read again on every
 * iteration, so the union follows changes of its parts.
 */
class UnionSequence<T>(
        private val first: Sequence<out T>,
        private val second: Sequence<out T>
) : BaseSequence<T>() {

    override fun iterator(): Iterator<T> {
        val firstIterator: Iterator<T> = first.iterator()
        val secondIterator: Iterator<T> = second.iterator()
        return object : Iterator<T> {
            override fun hasNext(): Boolean = firstIterator.hasNext() || secondIterator.hasNext()

            override fun next(): T = if (firstIterator.hasNext()) firstIterator.next() else secondIterator.next()
        }
    }

    override fun size(): Int = first.size() + second.size()
}
