/*
 * Attaches each license settings record that has no service to the root service, so every such
 * record ends up linked to it.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdLicenseSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query

class MigrateRootLicense2RootService : MigrationImpl() {
    override fun apply() {
        doUnit("Migrated %d license(s) in %dms", {
            XdLicenseSettings.query(XdLicenseSettings::service eq null)
        }, {
            // The cast throws ClassCastException if rootService is not an XdService.
            it.service = XdRoots.rootService as XdService
        })
    }
}
