/*
 * Helpers for iterables and sequences: joining nullable iterables, splitting a sequence into
 * fixed-size lists, and a null-safe membership test.
 */
package jetbrains.jetpass.core.lang

import kotlin.collections.contains as containsElement

fun <T> joinNotNull(vararg iterables: Iterable<T>?): Iterable<T> = iterables.filterNotNull().flatten()

// All sequence iterators share the single source iterator taken here
fun <T> Sequence<T>.chunked(size: Int): Sequence<List<T>> {
    val iterator = iterator()
    return object : Sequence<List<T>> {

        override fun iterator() = object : AbstractIterator<List<T>>() {

            // Takes up to size items per chunk, so 5 items with size 2 give [a, b], [c, d], [e],
            // and size 0 gives nothing.
            override fun computeNext() {
                val next = ArrayList<T>(size)
                while (iterator.hasNext() && next.size < size) {
                    next += iterator.next()
                }

                if (next.isEmpty()) done() else setNext(next)
            }
        }
    }
}

/**
 * The aliased import calls the standard contains rather than this operator, and a null item
 * returns false without a search.
 */
operator fun <T> Iterable<T>.contains(item: T?) = item != null && containsElement(item)
