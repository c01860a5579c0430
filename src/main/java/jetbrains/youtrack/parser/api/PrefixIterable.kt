package jetbrains.youtrack.parser.api

/**
 * A prefix tree that can be read through iterators.
 */
interface PrefixIterable<out T> {
    val nodesCount: Int

    fun prefixIterator(): PrefixIterator<T>
}
