// Stand-in written for this program: a bounded least-recently-used map that counts its hits.
package jetbrains.exodus.core.dataStructures

abstract class CacheBase<K, V>(size: Int) {
    private val capacity = maxOf(1, size)
    private var attempts = 0L
    private var hits = 0L

    private val map = object : java.util.LinkedHashMap<K, V>(16, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean = size > capacity
    }

    /** The cached value, counted as a cache attempt; null if absent. */
    @Synchronized
    open fun tryKey(key: K): V? {
        attempts++
        val value = map[key]
        if (value != null) hits++
        return value
    }

    /** The cached value without counting an attempt. */
    @Synchronized
    open fun getObject(key: K): V? = map[key]

    @Synchronized
    open fun cacheObject(key: K, value: V): V? = map.put(key, value)

    @Synchronized
    open fun remove(key: K): V? = map.remove(key)

    @Synchronized
    open fun clear() = map.clear()

    @Synchronized
    open fun hitRate(): Float = if (attempts == 0L) 0f else hits.toFloat() / attempts
}
