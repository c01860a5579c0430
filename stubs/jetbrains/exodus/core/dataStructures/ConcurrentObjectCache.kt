// Stand-in written for this program: a least-recently-used cache safe for use by several threads.
package jetbrains.exodus.core.dataStructures

open class ConcurrentObjectCache<K, V>(size: Int) : CacheBase<K, V>(size)
