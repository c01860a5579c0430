/*
 * Contract for a keyed store of prefix trees. Callers add single prefixes, whole mutable
 * collections or read-only iterables, and remove prefixes under a key, optionally filtered by a
 * predicate. Reads pass either one tree or the whole data set to a lambda and return whatever the
 * lambda returns.
 */
package jetbrains.youtrack.api.parser

import jetbrains.youtrack.parser.api.CharIterable
import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.parser.api.IPrefixTreesData
import jetbrains.youtrack.parser.api.PrefixCollection
import jetbrains.youtrack.parser.api.PrefixCollectionKey
import jetbrains.youtrack.parser.api.PrefixIterable
import jetbrains.youtrack.parser.api.PrefixIterableKey

interface IPrefixTrees {
    fun init()
    fun hasTree(treeKey: PrefixIterableKey<*>): Boolean
    fun <T, V> read(treeKey: PrefixIterableKey<T>, action: (PrefixIterable<T>) -> V): V
    fun <T> read(read: (IPrefixTreesData) -> T): T
    fun <N> putPrefix(treeKey: PrefixCollectionKey<N, *>, key: CharIterable, value: N)
    /**
     * Each TreeKeyLocation argument picks a level: PRIMARY through MINOR carry indices 0 to 3, and
     * NONE carries -1. The comparator may be null.
     */
    fun <N, T> putTree(treeKey: PrefixCollectionKey<N, T>, tree: PrefixCollection<N, T>, putToAloneFilterTrees: TreeKeyLocation, putToFilterTrees: TreeKeyLocation,
                       comparator: Comparator<Any>?)

    fun <T> putReadOnlyTree(treeKey: PrefixIterableKey<T>, tree: PrefixIterable<T>, putToAloneFilterTrees: TreeKeyLocation,
                            putToFilterTrees: TreeKeyLocation, comparator: Comparator<Any>?)

    fun removePrefixes(treeKey: PrefixIterableKey<*>, key: CharIterable, predicate: IPredicate?)
    val isInited: Boolean
}
