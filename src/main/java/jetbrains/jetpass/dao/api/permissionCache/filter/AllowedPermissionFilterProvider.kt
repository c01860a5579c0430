/*
 * Yields an allowed-permission filter for an authority holder, or null if none applies.
 */
package jetbrains.jetpass.dao.api.permissionCache.filter

import jetbrains.jetpass.api.authority.AuthorityHolder

interface AllowedPermissionFilterProvider {
    fun getFilter(authorityHolder: AuthorityHolder): AllowedPermissionFilter?
}
