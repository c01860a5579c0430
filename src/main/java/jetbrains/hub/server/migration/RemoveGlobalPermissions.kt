/*
 * Deletes five fixed permissions found by key. Before each permission is deleted, it is first
 * unlinked from every role that holds it.
 */
package jetbrains.hub.server.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseRole
import jetbrains.jetpass.userManagement.persistence.migration.MigrationImpl
import jetbrains.jetpass.userManagement.persistence.migration.PluggedMigrationImpl
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList

open class RemoveGlobalPermissions(previousMigration: MigrationImpl) : PluggedMigrationImpl() {
    override var previousMigration: MigrationImpl = previousMigration

    override fun apply() {
        deletePermission("jetbrains.jetpass.profile-readSelf")
        deletePermission("jetbrains.jetpass.service-read")
        deletePermission("jetbrains.jetpass.service-create")
        deletePermission("jetbrains.jetpass.service-update")
        deletePermission("jetbrains.jetpass.service-delete")
    }

    private fun deletePermission(key: String) {
        // A key with no matching permission is skipped without error.
        getPermission(key)?.let { permission ->
            XdBaseRole.query(XdBaseRole::permissions contains permission).toList().forEach {
                it.permissions.remove(permission)
            }
            permission.delete()
        }
    }
}
