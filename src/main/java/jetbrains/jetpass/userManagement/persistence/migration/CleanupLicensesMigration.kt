/*
 * Deletes the service whose application name is "Upsource" and removes the license of the service
 * named "Hub", all inside one transaction. This runs only when the root service's host service is
 * set and is a different service from the root. The migration is marked as a repair migration. Any
 * exception is logged as a warning and is not rethrown.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdRootService
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.util.isDefined
import mu.KLogging

/**
 * Remove licenses if running Upsource or Hub inside embedded Hub
 */
class CleanupLicensesMigration : MigrationImpl() {
    companion object : KLogging()

    override var isRepairMigration: Boolean = true

    override fun apply() {
        try {
            legacyTransactional {
                val rootService = XdRoots.rootService
                // The isDefined check comes first, so the host link is compared only when it is
                // set.
                if (rootService.isDefined(XdRootService::hostService) && rootService.hostService != rootService) {
                    // Only the first matching service is deleted; when none matches, nothing
                    // happens.
                    XdService.query(XdService::applicationName eq "Upsource").firstOrNull()?.delete()
                    logger.info { "Upsource service was successfully deleted from embedded Hub" }
                    XdService.query(XdService::applicationName eq "Hub").firstOrNull()?.license?.delete()
                    logger.info { "Hub service license was successfully deleted from embedded Hub" }
                }
            }
        } catch (ex: Exception) {
            logger.warn(ex) { "Failed to cleanup licenses due to exception" }
        }
    }
}
