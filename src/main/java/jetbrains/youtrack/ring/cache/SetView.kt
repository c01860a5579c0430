/*
 * Shows two sets as one read-only set by holding references to both; contains, iteration and
 * streams check set1 first, then set2.
 */
package jetbrains.youtrack.ring.cache

import com.google.common.collect.AbstractIterator
import com.google.common.collect.UnmodifiableIterator
import java.util.stream.Stream
import kotlin.collections.AbstractSet

internal class SetView<E>(val set1: Set<E>, val set2: Set<E>) : AbstractSet<E>() {
    override val size: Int
        get() {
            // The sum is right only while the sets share no element, and the Rw classes keep them
            // disjoint; {a} and {b} give 2.
            return set1.size + set2.size
        }

    override fun contains(element: E) = set1.contains(element) || set2.contains(element)

    override fun iterator(): UnmodifiableIterator<E> = object : AbstractIterator<E>() {
        val itr1 = set1.iterator()
        val itr2 = set2.iterator()

        // Drains itr1 before itr2, and endOfData ends the iteration.
        override fun computeNext(): E? {
            return when {
                itr1.hasNext() -> itr1.next()
                itr2.hasNext() -> itr2.next()
                else -> endOfData()
            }
        }
    }

    override fun stream(): Stream<E> {
        return Stream.concat(set1.stream(), set2.stream())
    }

    override fun parallelStream(): Stream<E> {
        return stream().parallel()
    }
}
