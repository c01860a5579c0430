// Stand-in written for this program: a sorted map with copy-on-write snapshots. Readers take a
// snapshot with beginRead() that later writes do not change; a writer edits a copy from
// beginWrite() and publishes it with endWrite().
package jetbrains.exodus.core.dataStructures.persistent

import java.util.TreeMap

class Persistent23TreeMap<K : Comparable<K>, V> {

    @Volatile
    internal var root: TreeMap<K, V> = TreeMap()

    fun beginRead(): ImmutableMap<K, V> = ImmutableMap(root)

    fun beginWrite(): MutableMap<K, V> = MutableMap(this, root)

    open class ImmutableMap<K : Comparable<K>, V> internal constructor(protected var map: TreeMap<K, V>) : Iterable<Map.Entry<K, V>> {
        @Suppress("UNCHECKED_CAST")
        operator fun get(key: K): V = map[key] as V

        fun containsKey(key: K): Boolean = map.containsKey(key)

        fun isEmpty(): Boolean = map.isEmpty()

        fun size(): Int = map.size

        override fun iterator(): Iterator<Map.Entry<K, V>> = java.util.Collections.unmodifiableMap(map).entries.iterator()
    }

    class MutableMap<K : Comparable<K>, V> internal constructor(
        private val owner: Persistent23TreeMap<K, V>,
        private val base: TreeMap<K, V>
    ) : ImmutableMap<K, V>(TreeMap(base)) {

        fun put(key: K, value: V) {
            map[key] = value
        }

        operator fun set(key: K, value: V) = put(key, value)

        fun remove(key: K): V? = map.remove(key)

        /** Publishes the edits; false if another writer published since beginWrite(). */
        fun endWrite(): Boolean = synchronized(owner) {
            if (owner.root !== base) return false
            owner.root = map
            map = TreeMap(map)
            true
        }
    }
}
