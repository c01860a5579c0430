/*
 * Exposes a map's values as a sequence. The size is the entry count, which equals the number of
 * values.
 */
package jetbrains.jetpass.sequence.impl

import jetbrains.jetpass.sequence.BaseSequence

class MapValuesSequence<T>(private val source: Map<*, T>) : BaseSequence<T>() {
    override fun iterator(): Iterator<T> = source.values.iterator()
    override fun size(): Int = source.count()
}
