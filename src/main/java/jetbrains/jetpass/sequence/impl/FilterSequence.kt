/*
 * Lazily yields only the input elements for which the filter returns true. Nothing is cached, so
 * each iteration runs the filter again over the input.
 */
package jetbrains.jetpass.sequence.impl

import jetbrains.jetpass.sequence.BaseSequence
import jetbrains.jetpass.sequence.Sequence

open class FilterSequence<T>(
        protected val input: Sequence<T>,
        protected val filter: (T) -> Boolean) : BaseSequence<T>() {

    override fun iterator(): Iterator<T> {
        return input.asSequence().filter(filter).iterator()
    }

    override fun size(): Int {
        return this.count()
    }
}
