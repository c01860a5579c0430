package jetbrains.youtrack.parser.api

/**
 * Names a prefix tree in the registry of trees. A key may stand for the tree of another key
 * (its lookup key) and wrap that tree on reading.
 */
interface PrefixIterableKey<T> {
    fun getLookupKey(): PrefixIterableKey<T> = this

    fun wrap(iterable: PrefixIterable<T>): PrefixIterable<T> = iterable
}
