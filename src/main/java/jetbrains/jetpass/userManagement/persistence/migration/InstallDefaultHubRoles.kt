/*
 * Seeds Hub's default roles, but only while the store holds no roles. It first initializes
 * connected services as root, then resets the default roles of the root service inside a
 * transaction block.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.service.api.HubPrincipalManager
import jetbrains.jetpass.service.api.JetPassMainApp
import jetbrains.jetpass.spring.bean
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import jetbrains.jetpass.userManagement.persistence.resetDefaultRoles
import kotlinx.dnq.query.none

/**
 * Install Hub roles.
 */
class InstallDefaultHubRoles : MigrationImpl() {

    override fun apply() {
        // If any role already exists, nothing runs, so applying the migration again never resets
        // roles that were already installed.
        if (XdRole.all().none()) {
            // Connected services are initialized before roles are reset, and runAsRoot supplies
            // the principal for that call.
            hubPrincipalManager.runAsRoot { jetPass.initConnectedServices() }

            legacyTransactional(isNew = true) {
                resetDefaultRoles(XdRoots.getRootService() as XdService)
            }
        }
    }
}

/**
 * Both beans are file-level delegates resolved through bean().
 */
private val hubPrincipalManager by bean<HubPrincipalManager>()
private val jetPass by bean<JetPassMainApp>()
