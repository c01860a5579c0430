/*
 * Renames the four old space permissions in place to the matching project permission definitions.
 * Because the same entities are rewritten rather than replaced, roles that already reference them
 * keep those links.
 */
package jetbrains.hub.server.migration

import jetbrains.jetpass.service.bean.HubPermissions
import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import jetbrains.jetpass.userManagement.persistence.migration.MigrationImpl
import jetbrains.jetpass.userManagement.persistence.migration.PluggedMigrationImpl
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList

class RenamePermissionsMigration(previousMigration: MigrationImpl) : PluggedMigrationImpl() {
    override var previousMigration: MigrationImpl = previousMigration

    override fun apply() {
        val permissionKeysOld2New = mapOf(
                "jetbrains.jetpass.space-create" to HubPermissions.createProjectPermission,
                "jetbrains.jetpass.space-read" to HubPermissions.readFullProjectPermission,
                "jetbrains.jetpass.space-update" to HubPermissions.updateProjectPermission,
                "jetbrains.jetpass.space-delete" to HubPermissions.deleteProjectPermission
        )

        for ((oldPermissionKey, newPermission) in permissionKeysOld2New) {
            // Every permission stored under the old key is rewritten, even if there are several.
            // If none exist, nothing changes for that key.
            for (permission in XdPermission.query(XdPermission::key eq oldPermissionKey).toList()) {
                // The key, name, description, entity type, operation and global flag are all taken
                // from the new definition. After this, the entity can no longer be found by its
                // old key.
                permission.key = newPermission.key
                permission.name = newPermission.name
                permission.description = newPermission.description
                permission.entityType = newPermission.entityType
                permission.operationType = newPermission.operation
                permission.global = newPermission.isGlobal
            }
        }

    }

}
