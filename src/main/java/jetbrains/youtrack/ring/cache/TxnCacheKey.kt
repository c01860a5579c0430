/*
 * Keys a cache entry by type and entity id, so one entity under two types gives two distinct keys.
 */
package jetbrains.youtrack.ring.cache

import jetbrains.exodus.entitystore.EntityId

internal class TxnCacheKey(private val cacheType: TxnCacheType, private val id: EntityId) {
    override fun equals(other: Any?) =
        other is TxnCacheKey &&
                cacheType == other.cacheType &&
                id == other.id

    override fun hashCode() = cacheType.hashCode() * 257 + id.hashCode()
}
