// Stand-in written for this program: an immutable stack; push() returns a new stack.
package jetbrains.exodus.core.dataStructures.persistent

class PersistentStack<T> private constructor(private val head: T?, private val tail: PersistentStack<T>?, private val size: Int) : Iterable<T> {

    val isEmpty: Boolean get() = size == 0

    fun push(value: T): PersistentStack<T> = PersistentStack(value, this, size + 1)

    /** The stack with the elements in the opposite order. */
    fun reverse(): PersistentStack<T> {
        var result = empty<T>()
        for (element in this) result = result.push(element)
        return result
    }

    /** The elements from the top down. */
    override fun iterator(): Iterator<T> = object : Iterator<T> {
        var current: PersistentStack<T> = this@PersistentStack

        override fun hasNext(): Boolean = !current.isEmpty

        @Suppress("UNCHECKED_CAST")
        override fun next(): T {
            if (current.isEmpty) throw NoSuchElementException()
            val value = current.head as T
            current = current.tail!!
            return value
        }
    }

    companion object {
        @JvmField
        val EMPTY_STACK: PersistentStack<*> = PersistentStack<Any?>(null, null, 0)

        @Suppress("UNCHECKED_CAST")
        private fun <T> empty(): PersistentStack<T> = EMPTY_STACK as PersistentStack<T>
    }
}
