/*
 * Applies a mapping function lazily over another sequence. Paging, querying and ordering are
 * passed down to the input, and the result is rewrapped with the same transform, so they act on
 * source elements before mapping. Emptiness, size and singleton checks also delegate, because a
 * one-to-one map keeps the element count.
 */
package jetbrains.jetpass.sequence.impl

import jetbrains.jetpass.sequence.BaseSequence
import jetbrains.jetpass.sequence.Sequence

open class TransformSequence<E, U>(protected var input: Sequence<out E>,
                                   protected val transform: (E) -> U) : BaseSequence<U>() {

    /**
     * A null first element from the input stays null rather than being transformed.
     */
    override fun first(): U? = input.first()?.let(transform)

    override fun iterator(): Iterator<U> {
        return input.asSequence().map(transform).iterator()
    }

    override fun isEmpty(): Boolean = input.isEmpty()

    override fun isNotEmpty(): Boolean = input.isNotEmpty()

    override fun isQueriedSingleton(): Boolean = input.isQueriedSingleton()

    /**
     * skip behaves exactly like drop.
     */
    override fun skip(count: Int): Sequence<U> = drop(count)

    override fun drop(count: Int): Sequence<U> {
        return wrap(input.drop(count))
    }

    override fun take(count: Int): Sequence<U> {
        return wrap(input.take(count))
    }

    override fun query(query: String?): Sequence<U> {
        return wrap(input.query(query))
    }

    override fun orderBy(fieldName: String, asc: Boolean?): Sequence<U> {
        return wrap(input.orderBy(fieldName, asc))
    }

    override fun size(): Int = input.size()

    /**
     * Subclasses override this so that results rewrapped by drop, take, query and orderBy keep
     * their own type.
     */
    protected open fun wrap(source: Sequence<out E>): TransformSequence<E, U> {
        return TransformSequence(source, transform)
    }
}
