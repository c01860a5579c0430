/*
 * Keeps values in two disjoint sets: addWrite moves a value out of readOnly, and addRead skips
 * values that are already written. readSet is a live view over both sets.
 */
package jetbrains.youtrack.ring.cache

import jetbrains.exodus.core.dataStructures.decorators.HashSetDecorator
import jetbrains.exodus.core.dataStructures.hash.HashSet

// read includes write
internal class RwPermissionSet<V> {
    private val readOnly = HashSet<V>()
    private val writeOnly = HashSetDecorator<V>()
    val writeSet: Set<V> = writeOnly
    val readSet: Set<V> = SetView<V>(writeOnly, readOnly)

    fun addRead(value: V) {
        if (!writeOnly.contains(value)) {
            readOnly.add(value)
        }
    }

    fun addWrite(value: V) {
        writeOnly.add(value)
        readOnly.remove(value)
    }
}
