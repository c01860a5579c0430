package jetbrains.youtrack.parser.api

/**
 * A cursor in a prefix tree: moves down by steps of characters and yields the values at the current node
 * (or at the node and all its descendants) that pass the predicate.
 */
interface PrefixIterator<out T> {
    fun move(step: CharIterable): Boolean

    fun getValues(predicate: IPredicate?): Sequence<T>

    fun getDescendantValues(predicate: IPredicate?): Sequence<T>
}
