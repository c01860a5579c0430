// Stand-in written for this program: a sorted map by long keys with snapshots for readers and
// copies for writers.
package jetbrains.exodus.core.dataStructures.persistent

interface PersistentLongMap<V> {

    /** A copy that shares the current contents but is written independently. */
    val clone: PersistentLongMap<V>

    fun beginRead(): ImmutableMap<V>

    fun beginWrite(): MutableMap<V>

    interface Entry<V> {
        val key: Long
        val value: V
    }

    interface ImmutableMap<V> : Iterable<Entry<V>> {
        operator fun get(key: Long): V?

        fun size(): Int

        fun isEmpty(): Boolean

        /** Entries with keys not less than key, in key order. */
        fun tailEntryIterator(key: Long): Iterator<Entry<V>>
    }

    interface MutableMap<V> : ImmutableMap<V> {
        fun put(key: Long, value: V)

        fun remove(key: Long): V?

        /** Publishes the edits; false if another writer published since beginWrite(). */
        fun endWrite(): Boolean
    }
}
