/*
 * Declares a cache that answers whether a user, group, team or service holds a permission in a
 * project, resource or organization. Callers first get a PermissionQuery for the principal, then
 * pass it to a hasPermission overload. Each one-argument lookup passes false to its two-argument
 * form, so a dirty cache is not accepted by default. Listeners added through addListener are told
 * when a calculation finishes.
 */
package jetbrains.jetpass.dao.api.permissionCache

import jetbrains.jetpass.api.security.Organization
import jetbrains.jetpass.api.security.Permission
import jetbrains.jetpass.api.security.Project
import jetbrains.jetpass.api.security.Resource

interface PermissionCache {
  val version: Long

  fun user(userUUID: String): PermissionQuery = user(userUUID, false)

  fun user(userUUID: String, acceptDirty: Boolean): PermissionQuery

  fun group(userGroupUUID: String): PermissionQuery = group(userGroupUUID, false)

  fun group(userGroupUUID: String, acceptDirty: Boolean): PermissionQuery

  fun team(teamUUID: String): PermissionQuery = team(teamUUID, false)

  fun team(teamUUID: String, acceptDirty: Boolean): PermissionQuery

  fun service(serviceUUID: String): PermissionQuery = service(serviceUUID, false)

  /**
   * The flag is named dirty here, but the one-argument service lookup passes false for it, as the
   * other lookups do for acceptDirty.
   */
  fun service(serviceUUID: String, dirty: Boolean): PermissionQuery

  fun hasPermission(query: PermissionQuery, permission: Permission?, project: Project?): Boolean

  fun hasPermission(query: PermissionQuery, permission: Permission?, resource: Resource?): Boolean

  fun hasPermission(query: PermissionQuery, permission: Permission?, organization: Organization?): Boolean

  fun init()

  fun setDirty()

  fun addListener(listener: PermissionCacheListener)

  fun invalidateUserHandle(userUUID: String)
}
