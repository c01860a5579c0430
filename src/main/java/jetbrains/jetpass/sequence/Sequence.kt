/*
 * Read-only, Iterable collection abstraction whose paging, mapping and filtering operations return
 * new Sequence objects instead of lists.
 */
package jetbrains.jetpass.sequence

import jetbrains.jetpass.sequence.impl.ListSequence

interface Sequence<T> : Iterable<T> {
    fun isEmpty(): Boolean
    fun isNotEmpty(): Boolean
    fun isQueriedSingleton(): Boolean
    fun drop(count: Int): Sequence<T>
    fun take(count: Int): Sequence<T>
    /**
     * BaseSequence throws UnsupportedOperationException for query and orderBy, so only
     * implementations that override them support these calls.
     */
    fun query(query: String?): Sequence<T>
    fun orderBy(fieldName: String, asc: Boolean?): Sequence<T>
    fun <P> map(transform: (T) -> P): Sequence<P>
    fun filter(filter: (T) -> Boolean): Sequence<T>
    fun size(): Int
    fun toListSequence(): ListSequence<T>
    /**
     * Nullable, so an empty sequence can return null instead of throwing.
     */
    fun first(): T?

    @Deprecated("User drop(count) instead", ReplaceWith("drop(count)"))
    fun skip(count: Int): Sequence<T>
    @Deprecated("User map(transform) instead", ReplaceWith("map(transform)"))
    fun <P> select(transform: (T) -> P): Sequence<P>
    @Deprecated("Use filter(filter) instead", ReplaceWith("filter(filter)"))
    fun where(filter: (T) -> Boolean): Sequence<T>
}
