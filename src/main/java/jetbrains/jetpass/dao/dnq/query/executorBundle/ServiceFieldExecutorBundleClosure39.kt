/*
 * Collects the services for a permission list from the project roles and organization roles of
 * those permissions, joined with plus before toRelatedServices maps them to services.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdService

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.plus

object ServiceFieldExecutorBundleClosure39 : ((List<XdPermission>) -> XdQuery<XdService>) {
    override operator fun invoke(permissions: List<XdPermission>): XdQuery<XdService> = run {
            (permissions.getProjectRolesOfPermissions() + permissions.getOrganizationRolesOfPermissions()).toRelatedServices()
        }
}
