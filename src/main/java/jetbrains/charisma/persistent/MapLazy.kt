package jetbrains.charisma.persistent

/**
 * Maps the elements only as they are iterated: each pass over the result maps the source anew,
 * and elements that are never reached are never mapped.
 */
fun <T, R> Iterable<T>.mapLazy(transform: (T) -> R): Iterable<R> = object : Iterable<R> {
    override fun iterator(): Iterator<R> {
        val source = this@mapLazy.iterator()
        return object : Iterator<R> {
            override fun hasNext(): Boolean = source.hasNext()
            override fun next(): R = transform(source.next())
        }
    }
}
