package jetbrains.youtrack.parser.api

/**
 * A sequence of characters walked forward (a path in a prefix tree) or backward.
 */
interface CharIterable : Iterable<Char> {
    fun reverseIterator(): Iterator<Char>

    companion object {
        @JvmField
        val EMPTY: CharIterable = object : CharIterable {
            override fun iterator(): Iterator<Char> = emptyList<Char>().iterator()
            override fun reverseIterator(): Iterator<Char> = emptyList<Char>().iterator()
            override fun toString(): String = ""
        }
    }
}
