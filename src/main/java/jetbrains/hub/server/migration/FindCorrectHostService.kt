/*
 * Migration step that picks a host service from the single stored license. It runs only when there
 * is exactly one license settings record and the root service's license has both a name and a key.
 * The decoded license's product chooses the application name: YouTrack or Upsource.
 * updateHostService then finds the first service with that applicationName, attaches the license
 * to it and makes it the root's hostService. A Hub license changes nothing, other products are
 * logged as errors, and read failures are logged and swallowed.
 */
package jetbrains.hub.server.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdLicenseSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import jetbrains.jetpass.userManagement.persistence.migration.MigrationImpl
import jetbrains.jetpass.userManagement.persistence.migration.PluggedMigrationImpl
import jetbrains.ring.license.Product
import jetbrains.ring.license.reader.LicenseReader
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.query.size
import mu.KLogging

class FindCorrectHostService(override var previousMigration: MigrationImpl) : PluggedMigrationImpl() {

    companion object : KLogging()

    override fun apply() {
        val licenseSettings = XdRoots.getRootService().license
        /**
         * All four conditions must hold; with zero or two license records, or a missing name or
         * key, nothing is changed.
         */
        if (XdLicenseSettings.all().size() == 1 && licenseSettings != null &&
                licenseSettings.licenseKey != null && licenseSettings.licenseName != null) {
            try {
                val license = LicenseReader().read(licenseSettings.licenseName, licenseSettings.licenseKey)
                when (license.getProduct()) {
                    Product.YOUTRACK -> updateHostService(licenseSettings, "YouTrack")
                    Product.UPSOURCE -> updateHostService(licenseSettings, "Upsource")
                    // A Hub license means Hub is its own host, so the current hostService is left
                    // as it is.
                    Product.HUB -> return
                    else -> logger.error("Hub is run in standalone mode with a license from " + license.getProduct())
                }

            } catch (e: Exception) {
                logger.warn("Hub had a bad license", e)
            }

        }
    }

    /**
     * If no service has a matching applicationName, nothing is changed and nothing is logged.
     */
    private fun updateHostService(licenseSettings: XdLicenseSettings, applicationName: String) {
        val service = XdService.query(XdService::applicationName eq applicationName).firstOrNull()

        if (service != null) {
            service.license = licenseSettings
            XdRoots.getRootService().hostService = service
            logger.info("Set service " + service.name + " as a host service")
        }
    }
}
