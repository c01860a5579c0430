/*
 * A sequence backed by a fixed list, which serves both iteration and size.
 */
package jetbrains.jetpass.sequence.impl

import jetbrains.jetpass.sequence.BaseSequence

open class ListSequence<T>(private val list: List<T>) : BaseSequence<T>() {

    /**
     * Copies any Iterable into a list, so later size and iteration read that list.
     */
    constructor(source: Iterable<T>) : this(source.toList())

    /**
     * This is already list-backed, so conversion returns itself without copying.
     */
    override fun toListSequence(): ListSequence<T> = this

    override fun iterator(): Iterator<T> = list.iterator()

    fun toList(): List<T> = list

    override fun size(): Int = list.count()

    override fun toString(): String = list.toString()
}
