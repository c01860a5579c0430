/*
 * Helpers for changing Hub roles chosen by a query. applyChangeToRoles fetches matching roles and
 * runs an action on each, and addPermissionToRoleByQuery uses it to add the given permissions to
 * every such role.
 */
package jetbrains.youtrack.ring.refactoring

import jetbrains.jetpass.client.Filter
import jetbrains.jetpass.rest.dto.PermissionJSON
import jetbrains.jetpass.rest.dto.RoleJSON
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.ring.client.hubClient
import jetbrains.youtrack.ring.client.ringApi
import jetbrains.youtrack.ring.hubUuid

fun addPermissionToRoleByQuery(query: String, vararg permissions: Permission) {
    // Each permission is sent as its own add request, using its hubUuid as the id; a role with a
    // null id makes !! throw.
    applyChangeToRoles(query) { role ->
        permissions.map { permission -> PermissionJSON().apply { id = permission.hubUuid } }.forEach { permissionJSON ->
            ringApi.roleDAO.client.getPermissionsClient(role.id!!).addPermission(permissionJSON)
        }
    }
}

fun applyChangeToRoles(query: String, action: (role: RoleJSON) -> Unit) {
    with(hubClient.accountsClient.roleClient) {
        // Only the items of the single page returned here reach the action.
        getRolePage(Filter().query(query), null).items.forEach {
            action(it)
        }
    }
}
