// Stand-in written for this program: a copy-on-write sorted map by long keys.
package jetbrains.exodus.core.dataStructures.persistent

import java.util.TreeMap

class PersistentLong23TreeMap<V> private constructor(@Volatile private var root: TreeMap<Long, V>) : PersistentLongMap<V> {

    constructor() : this(TreeMap())

    override val clone: PersistentLongMap<V> get() = PersistentLong23TreeMap(root)

    override fun beginRead(): PersistentLongMap.ImmutableMap<V> = Snapshot(root)

    /**
     * Each writer copies the whole map, and so does every successful endWrite, so a write costs
     * time in proportion to the map's size. The real persistent 2-3 tree instead copies only the
     * nodes on the path it changes and shares the rest between versions.
     */
    override fun beginWrite(): PersistentLongMap.MutableMap<V> = Writer(root)

    private class EntryImpl<V>(override val key: Long, override val value: V) : PersistentLongMap.Entry<V>

    private open class Snapshot<V>(protected var map: TreeMap<Long, V>) : PersistentLongMap.ImmutableMap<V> {
        override fun get(key: Long): V? = map[key]

        override fun size(): Int = map.size

        override fun isEmpty(): Boolean = map.isEmpty()

        override fun tailEntryIterator(key: Long): Iterator<PersistentLongMap.Entry<V>> =
            map.tailMap(key, true).entries.asSequence().map { EntryImpl(it.key, it.value) }.iterator()

        override fun iterator(): Iterator<PersistentLongMap.Entry<V>> =
            map.entries.asSequence().map { EntryImpl(it.key, it.value) }.iterator()
    }

    private inner class Writer(private val base: TreeMap<Long, V>) : Snapshot<V>(TreeMap(base)), PersistentLongMap.MutableMap<V> {
        override fun put(key: Long, value: V) {
            map[key] = value
        }

        override fun remove(key: Long): V? = map.remove(key)

        override fun endWrite(): Boolean = synchronized(this@PersistentLong23TreeMap) {
            if (root !== base) return false
            root = map
            map = TreeMap(map)
            true
        }
    }
}
