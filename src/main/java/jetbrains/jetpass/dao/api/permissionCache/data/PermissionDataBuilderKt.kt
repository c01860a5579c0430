/*
 * Runs init on a fresh builder for the given version, then returns the built PermissionData.
 */
package jetbrains.jetpass.dao.api.permissionCache.data

inline fun buildPermissionData(version: Long, init: PermissionDataBuilder.() -> Unit): PermissionData =
    PermissionDataBuilder(version).apply { init() }.build()
