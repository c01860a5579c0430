/*
 * Adapts any `Iterable` to `WorkflowSequence` by passing each query straight to `source`, with no
 * caching, so `size` and `get` walk the source every time.
 */
package jetbrains.youtrack.scripts.wrappers

import jetbrains.charisma.main.isEmpty
import jetbrains.charisma.main.isNotEmpty
import jetbrains.youtrack.api.workflow.wrappers.WorkflowSequence

class ObjectSequence(private val source: Iterable<Any>) : WorkflowSequence {
    override fun first() = source.first()

    override fun last() = source.last()

    override fun isEmpty() = source.isEmpty()

    override fun isNotEmpty() = source.isNotEmpty()

    override fun size() = source.count()

    override fun get(index: Int): Any {
        // An index past the end makes `first()` throw `NoSuchElementException`, and a negative
        // index makes `drop` throw `IllegalArgumentException`.
        return if (index == 0) source.first() else source.drop(index).first()
    }

    override fun contains(value: Any?): Boolean {
        return source.contains(value)
    }

    override fun iterator(): Iterator<Any> = source.iterator()
}
