/*
 * Holds one RwPermissionMap for each outer key and creates it on the first put for that key.
 * Looking up an unknown key returns an empty map and adds nothing to the store.
 */
package jetbrains.youtrack.ring.cache

import jetbrains.exodus.core.dataStructures.hash.HashMap

internal class RwPermissionMapOfMaps<K, V, T : Any?> {
    private val store = HashMap<K, RwPermissionMap<V, T>>()

    fun putReadValue(key: K, value: V, valueMapping: T) {
        with(store.getOrPut(key) { RwPermissionMap() }) {
            putRead(value, valueMapping)
        }
    }

    fun putWriteValue(key: K, value: V, valueMapping: T) {
        with(store.getOrPut(key) { RwPermissionMap() }) {
            putWrite(value, valueMapping)
        }
    }

    fun getReadMap(key: K): Map<V, T> {
        return store[key]?.readMap ?: emptyMap()
    }

    fun getWriteMap(key: K): Map<V, T> {
        return store[key]?.writeMap ?: emptyMap()
    }
}
