/*
 * Permission-name predicate that is true when no filter list is given or when every filter in the
 * list allows the name.
 */
package jetbrains.jetpass.dao.api.permissionCache

import jetbrains.jetpass.dao.api.permissionCache.filter.AllowedPermissionFilter

internal class PermissionCacheImplQueryClosure1x2(private val allowedPermissionFilter: List<AllowedPermissionFilter>?): (String) -> Boolean {
    /**
     * An empty list also accepts every name, because all on an empty list returns true.
     */
    override fun invoke(permission: String): Boolean = allowedPermissionFilter == null || allowedPermissionFilter.all { it.isPermissionAllowed(permission) }
}
