/*
 * Builds a query of the organizations reached through a group's transitiveOrganizationRoles that
 * also appear among a given role's organization roles, packaged as a function object taking a
 * group and a role.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganizationRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.intersect
import kotlinx.dnq.query.mapDistinct

internal object OrganizationFieldExecutorBundleClosure15 : (XdBaseUserGroup, XdRole) -> XdQuery<XdOrganization> {
    /**
     * Intersecting before mapping keeps only matching organization roles, and mapDistinct then
     * collapses several of them that share one organization into a single result.
     */
    override fun invoke(group: XdBaseUserGroup, role: XdRole): XdQuery<XdOrganization> {
        // Organizations where the group holds the given role
        return (group.transitiveOrganizationRoles intersect role.getOrganizationRolesOfRole()).mapDistinct(XdOrganizationRole::organization)
    }
}
