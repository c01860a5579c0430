/*
 * Closure that packs the user, the sorted and read flags and the permission names into a new
 * CacheResultCacheKey each time it is invoked.
 */
package jetbrains.youtrack.ring.cache

import jetbrains.youtrack.core.persistent.user.XdUser

internal class BaseUserPermissionsCacheDoGetPermittedProjectCustomFieldsClosure(
    private val user: XdUser,
    private val sorted: Boolean,
    private val read: Boolean,
    private val permissionNames: Set<String>
) : () -> CacheResultCacheKey {
    override fun invoke() = CacheResultCacheKey(user, sorted, read, permissionNames)
}
