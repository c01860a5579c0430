/*
 * Presents several sets as one read-only union; iteration merges them in comparator order and
 * drops duplicates, which works only if each set iterates in that order.
 */
package jetbrains.jetpass.dao.api.permissionCache.uuid

import java.util.Comparator

class UnionSet<E>(val sets: Sequence<Set<E>>, val comparator: Comparator<E>) : Set<E> {
    companion object {
        private val stringComparator = Comparator<String> { o1, o2 -> o1.compareTo(o2) }

        /**
         * Lets callers write UnionSet(sets) for strings, ordered by natural String ordering.
         */
        operator fun invoke(sets: Sequence<Set<String>>): UnionSet<String> {
            return UnionSet(sets, stringComparator)
        }
    }

    /**
     * Walks the whole merged iterator on every call, so duplicates count once.
     */
    override val size: Int get() = iterator().asSequence().count()

    override fun contains(element: E): Boolean {
        return sets.any { it.contains(element) }
    }

    override fun containsAll(elements: Collection<E>): Boolean {
        return elements.all { contains(it) }
    }

    override fun isEmpty(): Boolean {
        return sets.all { it.isEmpty() }
    }

    override fun iterator(): Iterator<E> {
        return UnionDistinctIterator(sets.map { it.iterator() }, comparator)
    }
}
