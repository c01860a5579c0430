/*
 * Kinds of cached entries; TxnCacheKey pairs one with an entity id.
 */
package jetbrains.youtrack.ring.cache

internal enum class TxnCacheType {
    READ_PERMISSION, WRITE_PERMISSION, PROJECT
}
