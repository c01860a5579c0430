/*
 * Holds a read-only multimap in three flat arrays: the sorted keys, every key's sorted values
 * concatenated in key order, and each key's start offset into those values. The constructor sorts
 * and flattens the input once. get binary searches for the key and returns a set view over that
 * key's slice, and keySet is a view over the key array.
 */
package jetbrains.jetpass.dao.api.permissionCache.data

@Suppress("UNCHECKED_CAST")
class MultiMap<K: Comparable<K>, V: Comparable<V>>(data: Map<K, Set<V>>) {
    private val keys: Array<K>
    // values of keys[i] are stored sorted in values[firstValue[i] until firstValue[i + 1]]
    private val firstValue: IntArray
    private val values: Array<V>

    init {
        // There is one offset per key and no end sentinel, so get takes the end of the last key's
        // slice from values.size.
        firstValue = IntArray(data.size)
        val sortedData = sortedMapOf<K, Set<V>>()
        data.forEach { (key, valueSet) ->
            sortedData[key] = valueSet.toSortedSet()
        }
        keys = sortedData.keys.toTypedArray<Comparable<*>>() as Array<K>
        var index = 0
        val valueArray = arrayOfNulls<Comparable<*>>(sortedData.values.map { it.size }.sum())
        sortedData.values.forEachIndexed { keyIndex, valueSet ->
            firstValue[keyIndex] = index
            valueSet.forEach { value ->
                valueArray[index++] = value
            }
        }
        values = valueArray as Array<V>
    }

    /**
     * Only keys are counted, so a key mapped to an empty set still makes this false.
     */
    fun isEmpty(): Boolean = keys.isEmpty()

    operator fun get(key: K): Set<V>? {
        val index = keys.binarySearch(key)
        return if (index >= 0) {
            val start = firstValue[index]
            // The last key has no following offset, so its slice runs to values.size; e.g. {a:
            // {3}, b: {2, 1}} gives firstValue [0, 1] and values [3, 1, 2], and b spans 1 until 3.
            val end = if (index + 1 in 0..firstValue.lastIndex) firstValue[index + 1] else values.size
            object : AbstractSet<V>() {
                override fun iterator(): Iterator<V> {
                    return values.asList().subList(start, end).iterator()
                }

                override fun contains(element: V): Boolean {
                    // Only this key's slice is searched, and that slice is sorted, so membership
                    // is one binary search.
                    return values.binarySearch(element, start, end) >= 0
                }

                @Suppress("OVERRIDE_BY_INLINE")
                override val size: Int
                    get() = end - start
            }
        } else {
            null
        }
    }

    val keySet: Set<K>
        get() {
        return object : AbstractSet<K>() {
            override fun iterator(): Iterator<K> {
                return keys.iterator()
            }

            override fun contains(element: K): Boolean {
                return keys.binarySearch(element) >= 0
            }

            @Suppress("OVERRIDE_BY_INLINE")
            override val size: Int get() = keys.size
        }
    }
}
