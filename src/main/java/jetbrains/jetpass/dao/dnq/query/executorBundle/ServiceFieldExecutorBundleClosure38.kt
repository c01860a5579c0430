/*
 * Collects the services for a role from both its project roles and its organization roles; plus
 * joins the two queries before toRelatedServices maps them to services.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdService

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.plus

object ServiceFieldExecutorBundleClosure38 : ((XdRole) -> XdQuery<XdService>) {
    override operator fun invoke(role: XdRole): XdQuery<XdService> = run {
            (role.getProjectRolesOfRole() + role.getOrganizationRolesOfRole()).toRelatedServices()
        }
}
