// Stand-in written for this program: a least-recently-used cache of the given size.
package jetbrains.exodus.core.dataStructures

open class ObjectCache<K, V>(size: Int) : CacheBase<K, V>(size)
