/*
 * Holds one RwPermissionSet for each key and creates it on the first put for that key. Looking up
 * an unknown key returns an empty set and leaves the store unchanged.
 */
package jetbrains.youtrack.ring.cache

import jetbrains.exodus.core.dataStructures.hash.HashMap

internal class RwPermissionMapOfSets<K, V> {
    private val store = HashMap<K, RwPermissionSet<V>>()

    fun putReadValue(key: K, value: V) {
        with(store.getOrPut(key) { RwPermissionSet() }) {
            addRead(value)
        }
    }

    fun putWriteValue(key: K, value: V) {
        with(store.getOrPut(key) { RwPermissionSet() }) {
            addWrite(value)
        }
    }

    fun getReadSet(key: K): Set<V> {
        return store[key]?.readSet ?: emptySet()
    }

    fun getWriteSet(key: K): Set<V> {
        return store[key]?.writeSet ?: emptySet()
    }
}
