/*
 * Keeps the values attached to one prefix-tree node in a persistent stack, exposing them in the
 * order they were added and allowing filtered removal.
 */
package jetbrains.youtrack.search.prefixTree

import jetbrains.exodus.core.dataStructures.persistent.PersistentStack
import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.parser.api.IPrefixTreeNode

class Node(val nodeNumber: Int) : IPrefixTreeNode {

    private var nodeValues = PersistentStack.EMPTY_STACK as PersistentStack<Any?>

    /**
     * The stack holds the newest value on top, so reversing it yields insertion order.
     */
    val values: Iterable<Any?> get() = nodeValues.reverse()

    fun addValue(value: Any?) {
        nodeValues = nodeValues.push(value)
    }

    fun hasValues(): Boolean = !nodeValues.isEmpty

    fun removeValues(predicate: IPredicate?): Iterable<Any?> {
        if (predicate == null) {
            // Taken before the reset, so the caller still gets every old value.
            val removed = values
            nodeValues = PersistentStack.EMPTY_STACK as PersistentStack<Any?>
            return removed
        }
        val removed = arrayListOf<Any?>()
        var left = PersistentStack.EMPTY_STACK as PersistentStack<Any?>
        for (value in values) {
            if (predicate.matches(value)) {
                removed.add(value)
            } else {
                // Walking oldest-first and pushing leaves the newest on top again, so the kept
                // values stay in their original order.
                left = left.push(value)
            }
        }
        // When nothing matched, the original stack is kept.
        if (removed.isNotEmpty()) {
            nodeValues = left
        }
        return removed
    }

    fun appendToString(builder: StringBuilder) {
        builder.append('[').append(values.joinToString(", ")).append(']')
    }

}
