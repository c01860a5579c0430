package jetbrains.youtrack.parser.api

/**
 * A writable prefix tree: values of type N are put under keys, values of type T are read.
 */
interface PrefixCollection<N, T> : PrefixIterable<T> {
    fun addValue(key: CharSequence, value: N): IPrefixTreeNode

    fun addValue(key: CharIterable, value: N): IPrefixTreeNode

    fun removeValues(key: CharIterable, predicate: IPredicate?): Iterable<Any?>
}
