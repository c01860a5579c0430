/*
 * Wraps any Iterable and hands iteration straight to it. The element count is worked out by a full
 * pass on the first size request and then cached.
 */
package jetbrains.jetpass.sequence.impl

import jetbrains.jetpass.sequence.BaseSequence

open class IterableSequence<T>(private val source: Iterable<T>) : BaseSequence<T>() {

    override fun iterator(): Iterator<T> {
        return source.iterator()
    }

    // Counted once on first request; -1 means not yet counted.
    @Volatile private var size: Int = -1

    override fun size(): Int {
        // The cached count does not follow later changes to the source. Concurrent first calls may
        // each count and store their result.
        if (size < 0) {
            var result = 0
            @Suppress("LoopToCallChain")
            for (e in this) {
                ++result
            }
            size = result
        }
        return size
    }
}
