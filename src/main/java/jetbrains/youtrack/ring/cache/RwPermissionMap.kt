/*
 * Keeps entries in two disjoint maps, so a key put as write never stays in readOnly; readMap is a
 * live view of both.
 */
package jetbrains.youtrack.ring.cache

import com.google.common.collect.Maps
import jetbrains.exodus.core.dataStructures.hash.HashMap

internal class RwPermissionMap<K, V> {
    private val readOnly = HashMap<K, V>()
    private val writeOnly = HashMap<K, V>()
    val writeMap: Map<K, V> = writeOnly
    val readMap: Map<K, V> = union(writeOnly, readOnly)

    fun putRead(key: K, value: V) {
        if (!writeOnly.containsKey(key)) {
            readOnly[key] = value
        }
    }

    fun putWrite(key: K, value: V) {
        writeOnly[key] = value
        readOnly.remove(key)
    }

    private fun union(a: Map<K, out V>, b: Map<K, out V>): Map<K, V> {
        // With the maps disjoint, each key in the view finds its value in exactly one of them.
        return Maps.asMap<K, V>(SetView(a.keys, b.keys)) { key -> b[key] ?: a[key] }
    }
}
