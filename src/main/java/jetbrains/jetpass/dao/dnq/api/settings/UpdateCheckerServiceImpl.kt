/*
 * Supplies the update checker with the host license, read from an injected license cache inside
 * legacyTransactional.
 */
package jetbrains.jetpass.dao.dnq.api.settings

import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.service.api.JetPassMainApp
import jetbrains.jetpass.update.UpdateCheckerService
import jetbrains.jetpass.userManagement.persistence.license.HubLicenseCache
import jetbrains.ring.license.License

class UpdateCheckerServiceImpl(jetpass: JetPassMainApp,
                               applicationVersion: String,
                               applicationBuild: String) : UpdateCheckerService(jetpass, applicationVersion, applicationBuild) {
    /**
     * Must be assigned before getLicense is called, because reading an unassigned lateinit
     * property throws UninitializedPropertyAccessException.
     */
    lateinit var licenseCache: HubLicenseCache

    override fun getLicense(): License =
        legacyTransactional { licenseCache.hostLicenseChecker.license }
}
