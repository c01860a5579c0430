/*
 * Migration step for a Hub whose license is a YouTrack license. It uses the same guard as
 * FindCorrectHostService: exactly one license settings record, with a name and a key. It acts only
 * when the root service's applicationName is "Hub" in any case and the product is YOUTRACK. It
 * then looks up a service by its name rather than its applicationName, attaches the license, makes
 * it the host service and sets its applicationName to "YouTrack". License read failures are logged
 * and swallowed.
 */
package jetbrains.hub.server.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdLicenseSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import jetbrains.jetpass.userManagement.persistence.migration.MigrationImpl
import jetbrains.jetpass.userManagement.persistence.migration.PluggedMigrationImpl
import jetbrains.ring.license.Product
import jetbrains.ring.license.reader.LicenseReader
import kotlin.text.equals
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.query.size
import mu.KLogging

class FindCorrectYouTrackHostServiceByName(override var previousMigration: MigrationImpl) : PluggedMigrationImpl() {

    companion object : KLogging()

    override fun apply() {
        val rootService = XdRoots.getRootService()
        val licenseSettings = rootService.license
        if (XdLicenseSettings.all().size() == 1 && licenseSettings != null &&
                licenseSettings.licenseKey != null && licenseSettings.licenseName != null) {
            try {
                val license = LicenseReader().read(licenseSettings.licenseName!!, licenseSettings.licenseKey)
                // The true argument ignores case, so "hub" and "HUB" also match.
                if (rootService.applicationName.equals("Hub", true) && license.getProduct() == Product.YOUTRACK) {
                    // The match is on name; a service named "YouTrack" whose applicationName
                    // differs is still found here.
                    val service = XdService.query(XdService::name eq "YouTrack").firstOrNull()

                    if (service != null) {
                        service.license = licenseSettings
                        XdRoots.getRootService().hostService = service
                        // After this step, a query by applicationName, such as the one in
                        // FindCorrectHostService.updateHostService, finds this service.
                        service.applicationName = "YouTrack"
                        logger.info("Set service " + service.name + " as a host service")
                    }
                }
            } catch (e: Exception) {
                logger.warn("Hub had a bad license", e)
            }
        }
    }
}
