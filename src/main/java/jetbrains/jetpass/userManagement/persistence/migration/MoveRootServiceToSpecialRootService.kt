/*
 * Finds a service whose name equals JETPASS_DEFAULT_SERVICE_NAME and moves it onto the root
 * service. If that service exists and is not already an XdRootService, its scalar fields and its
 * permission, resource and default-role associations are copied onto XdRoots.rootService, and then
 * it is deleted. Nothing is changed when no service has that name or the match is already the
 * root.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdRootService
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import mu.KLogging

class MoveRootServiceToSpecialRootService : MigrationImpl() {
    companion object : KLogging() {
        val JETPASS_DEFAULT_SERVICE_NAME = "JetPass"
    }

    override fun apply() {
        val oldRootService = XdService.query(XdService::name eq JETPASS_DEFAULT_SERVICE_NAME).firstOrNull()
        // firstOrNull checks only one of the services with that name.
        if (oldRootService !is XdRootService && oldRootService != null) {
            logger.info("Moving old service to new one")
            val currentRoot = XdRoots.rootService
            currentRoot.name = oldRootService.name
            currentRoot.applicationName = oldRootService.applicationName
            currentRoot.version = oldRootService.version
            currentRoot.vendor = oldRootService.vendor
            currentRoot.redirectUri = oldRootService.redirectUri
            currentRoot.homeUrl = oldRootService.homeUrl
            currentRoot.trusted = oldRootService.trusted
            currentRoot.secretHash = oldRootService.secretHash
            currentRoot.secretSalt = oldRootService.secretSalt
            // Each association is cleared before addAll, so the root ends with exactly the old
            // service's links rather than a merge.
            currentRoot.permissions.clear()
            currentRoot.permissions.addAll(oldRootService.permissions)
            currentRoot.resources.clear()
            currentRoot.resources.addAll(oldRootService.resources)
            currentRoot.defaultRoles.clear()
            currentRoot.defaultRoles.addAll(oldRootService.defaultRoles)
            // Deletion comes last, after every value has been read from the old service.
            oldRootService.delete()
        }
    }
}
