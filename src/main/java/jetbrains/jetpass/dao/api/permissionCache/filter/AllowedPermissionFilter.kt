/*
 * Tests whether a single permission, identified by its UUID string, is allowed.
 */
package jetbrains.jetpass.dao.api.permissionCache.filter

interface AllowedPermissionFilter {
    fun isPermissionAllowed(permissionUUID: String): Boolean
}
