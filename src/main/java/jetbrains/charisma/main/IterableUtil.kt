@file:JvmName("IterableUtil")

package jetbrains.charisma.main

/**
 * Emptiness and size of any iterable, a null one counting as empty. Collections answer directly,
 * other iterables are walked (only as far as needed for emptiness).
 */
@JvmName("isEmptyIterable")
fun Iterable<*>?.isEmpty(): Boolean = when (this) {
    null -> true
    is Collection<*> -> this.isEmpty()
    else -> !this.iterator().hasNext()
}

fun isEmpty(iterable: Iterable<*>?): Boolean = iterable.isEmpty()

@JvmName("isNotEmptyIterable")
fun Iterable<*>?.isNotEmpty(): Boolean = !this.isEmpty()

fun isNotEmpty(iterable: Iterable<*>?): Boolean = !iterable.isEmpty()

@JvmName("sizeOfIterable")
fun Iterable<*>?.getSize(): Int = when (this) {
    null -> 0
    is Collection<*> -> this.size
    else -> this.count()
}

fun getSize(iterable: Iterable<*>?): Int = iterable.getSize()

val Iterable<*>?.size: Int
    @JvmName("iterableSize") get() = this.getSize()

@JvmName("sizeOf")
fun Iterable<*>?.size(): Int = this.getSize()

/**
 * The distinct results of [f] over the elements.
 */
fun <T, R> Iterable<T>.toSet(f: (T) -> R): Set<R> = mapTo(LinkedHashSet(), f)

/**
 * Walks a list from its last element to its first.
 */
fun <T> List<T>.reverseIterator(): Iterator<T> {
    val it = listIterator(size)
    return object : Iterator<T> {
        override fun hasNext(): Boolean = it.hasPrevious()
        override fun next(): T = it.previous()
    }
}
