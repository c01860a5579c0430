/*
 * Migration step that finds the first permission of the root service whose key is the
 * group-read-basic key and deletes it; if no such permission exists, the ?. call skips the delete
 * and the step does nothing.
 */
package jetbrains.hub.server.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdRootService
import jetbrains.jetpass.userManagement.persistence.migration.MigrationImpl
import jetbrains.jetpass.userManagement.persistence.migration.PluggedMigrationImpl
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull

class DeleteReadGroupBasicPermission(override var previousMigration: MigrationImpl): PluggedMigrationImpl() {
    override fun apply() {
        XdRootService.instance.permissions.firstOrNull(XdPermission::key eq "jetbrains.jetpass.group-read-basic")?.delete()
    }
}
