/*
 * Callback that receives the cache instance once its calculation has finished.
 */
package jetbrains.jetpass.dao.api.permissionCache

interface PermissionCacheListener {
  fun cacheCalculated(permissionCache: PermissionCache)
}
