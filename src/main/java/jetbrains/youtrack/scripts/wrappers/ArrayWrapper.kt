/*
 * Presents a plain object array to scripts as a read-only sequence. Lookups by index and the first
 * and last accessors return null instead of throwing when the position is absent, while the
 * iterator walks the array by a counter. isArray lets callers check a value before wrapping it.
 */
package jetbrains.youtrack.scripts.wrappers

import jetbrains.youtrack.api.workflow.wrappers.WorkflowSequence
import jetbrains.youtrack.core.annotations.PluginSandbox

class ArrayWrapper(private val array: Array<Any?>) : WorkflowSequence {

    @PluginSandbox
    override fun first(): Any? = if (isNotEmpty()) {
        array[0]
    } else null

    @PluginSandbox
    override fun last(): Any? = if (isNotEmpty()) array[array.size - 1] else null

    @PluginSandbox
    override fun isEmpty(): Boolean = size() == 0

    @PluginSandbox
    override fun isNotEmpty(): Boolean = !isEmpty()

    @PluginSandbox
    override fun size(): Int = array.size

    @PluginSandbox
    override fun get(index: Int): Any? {
        if (isEmpty()) {
            return null
        }
        // Negative or too-large indexes yield null, so a script cannot trigger an index exception
        // through get.
        return if (index >= 0 && array.size > index) {
            array[index]
        } else null
    }

    @PluginSandbox
    override fun contains(value: Any?): Boolean = array.contains(value)

    @PluginSandbox
    override fun iterator(): Iterator<Any?> = object : Iterator<Any?> {
        private var index = 0

        @PluginSandbox
        override fun hasNext(): Boolean = index < array.size

        @PluginSandbox
        override fun next(): Any? {
            // Unlike get, calling next past the end is not guarded and fails with the array's
            // index exception.
            val next = array[index]
            index++
            return next
        }

    }

    companion object {
        @PluginSandbox
        @JvmStatic
        fun isArray(arrayCandidate: Any?): Boolean {
            // True for any JVM array, primitive arrays included, and false for null.
            return arrayCandidate?.javaClass?.isArray ?: false
        }
    }
}
