/*
 * Partial Sequence implementation that subclasses complete by overriding iterator() and size().
 * drop, take and filter go through withKotlin, which views the elements as a Kotlin sequence and
 * wraps the result in an IterableSequence, while map builds a TransformSequence over this object.
 * Emptiness checks, first() and toString() all walk iterator() anew on each call. query and
 * orderBy are unsupported here, and the deprecated aliases forward to their newer names.
 */
package jetbrains.jetpass.sequence

import jetbrains.jetpass.sequence.impl.IterableSequence
import jetbrains.jetpass.sequence.impl.ListSequence
import jetbrains.jetpass.sequence.impl.TransformSequence

abstract class BaseSequence<T> : Sequence<T> {
  /**
   * Every element-reading method here depends on this, so a subclass that does not override it
   * fails on first use.
   */
  override fun iterator(): Iterator<T> {
    throw UnsupportedOperationException("Operation is not supported for read-only collection")

  }

  override fun isEmpty(): Boolean {
    return !isNotEmpty()
  }

  override fun isNotEmpty(): Boolean {
    return iterator().hasNext()
  }

  override fun isQueriedSingleton(): Boolean {
    return false
  }

  /**
   * A negative count returns this unchanged where Kotlin's drop would throw, so drop(-1) keeps
   * every element; take behaves the same way.
   */
  override fun drop(count: Int): Sequence<T> {
    return if (count < 0) this else withKotlin({it -> it.drop(count)});
  }

  override fun take(count: Int): Sequence<T> {
    return if (count < 0) this else withKotlin({it -> it.take(count)});
  }

  override fun query(query: String?): Sequence<T> {
    throw UnsupportedOperationException()
  }

  override fun orderBy(fieldName: String, asc: Boolean?): Sequence<T> {
    throw UnsupportedOperationException()
  }

  override fun <P> map(transform: (T) -> P): Sequence<P> {
    return TransformSequence(this, transform)
  }

  override fun filter(filter: (T) -> Boolean): Sequence<T> {
    return withKotlin({it -> it.filter(filter)})
  }

  override fun toListSequence(): ListSequence<T> {
    return ListSequence(this)
  }

  /**
   * Returns null both for an empty sequence and when the first element is null.
   */
  override fun first(): T? {
    return asSequence().firstOrNull()
  }

  /**
   * The Kotlin sequence chain is lazy, so elements are read only when the returned sequence is
   * iterated.
   */
  protected fun <S> withKotlin(body: (kotlin.sequences.Sequence<T>) -> kotlin.sequences.Sequence<S>): Sequence<S> {
    return IterableSequence(body(asSequence()).asIterable())
  }

  @Deprecated("User drop(count) instead", ReplaceWith("drop(count)"))
  override fun skip(count: Int): Sequence<T> {
    return drop(count)
  }

  @Deprecated("User map(transform) instead", ReplaceWith("map(transform)"))
  override fun <P> select(transform: (T) -> P): Sequence<P> {
    return map(transform)
  }

  @Deprecated("Use filter() instead", ReplaceWith("filter"))
  override fun where(filter: (T) -> Boolean): Sequence<T> {
    return filter(filter)
  }

  override fun toString(): String {
    return iterator().asSequence().joinToString(prefix = "[", postfix = "]", transform = { it.toString() })
  }


}
