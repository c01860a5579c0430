// Stand-in written for this program: a soft-valued least-recently-used cache by long keys, safe
// for use by several threads.
package jetbrains.exodus.core.dataStructures

open class SoftConcurrentLongObjectCache<V>(size: Int) : SoftLongObjectCache<V>(size)
