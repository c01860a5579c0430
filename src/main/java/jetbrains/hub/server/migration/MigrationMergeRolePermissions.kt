/*
 * Migration step that merges the role create, update and delete permissions into the single
 * manage-role permission. Each role that holds every one of these permissions still present gets
 * the manage-role permission. After that, those permissions are deleted.
 */
package jetbrains.hub.server.migration

import jetbrains.jetpass.service.bean.HubPermissions
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import jetbrains.jetpass.userManagement.persistence.migration.MigrationImpl
import jetbrains.jetpass.userManagement.persistence.migration.PluggedMigrationImpl
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.toSet

class MigrationMergeRolePermissions(override var previousMigration: MigrationImpl) : PluggedMigrationImpl() {
    override fun apply() {

        // This lookup-or-create runs before the empty check, so the manage-role permission exists
        // even when there is nothing to merge.
        val manageRolesPermission = getPermission(HubPermissions.manageRolePermission)
        val permissionsToDelete = XdPermission.all().asSequence().filter { REMOVED_ROLE_PERMISSIONS.contains(it.key) } .toList()
        if (permissionsToDelete.isEmpty()) {
            return
        }

        XdBaseRole.all().asSequence().forEach {
            // Only roles holding all found permissions qualify: a role with create and update but
            // not delete gets nothing. If only two of the three keys exist, those two are enough.
            if (it.permissions.toSet().containsAll(permissionsToDelete)) {
                it.permissions.add(manageRolesPermission)
            }
        }

        // Deletion comes after the role loop, so the containsAll check still sees these
        // permissions in each role's set.
        permissionsToDelete.forEach {
            it.delete()
        }
    }

    companion object {

        val REMOVED_ROLE_PERMISSIONS = listOf(
                "jetbrains.jetpass.role-create",
                "jetbrains.jetpass.role-update",
                "jetbrains.jetpass.role-delete"
        )
    }
}
