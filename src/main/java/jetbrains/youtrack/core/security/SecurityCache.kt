/*
 * Reports cache initialization and lets callers invalidate the cache or await its recalculation.
 */
package jetbrains.youtrack.core.security

interface SecurityCache {
    val initComplete: Boolean
    fun invalidate()
    fun waitForPermissionCacheRecalculation()
}
