// Stand-in written for this program: a least-recently-used cache by long keys whose values the
// garbage collector may take when memory runs low.
package jetbrains.exodus.core.dataStructures

import java.lang.ref.SoftReference

open class SoftLongObjectCache<V>(size: Int) {
    private val cache = ObjectCache<Long, SoftReference<V>>(size)

    fun tryKey(key: Long): V? = cache.tryKey(key)?.get()

    fun getObject(key: Long): V? = cache.getObject(key)?.get()

    fun cacheObject(key: Long, value: V): V? = cache.cacheObject(key, SoftReference(value))?.get()

    fun hitRate(): Float = cache.hitRate()
}
