/*
 * Queries the organizations linked to a group through its transitiveOrganizationRoles: each
 * organization role is mapped to its organization, and mapDistinct drops repeats, so several roles
 * in one organization yield it once.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganizationRole
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.mapDistinct

internal object OrganizationFieldExecutorBundleClosure19 : (XdBaseUserGroup) -> XdQuery<XdOrganization> {
    override fun invoke(group: XdBaseUserGroup): XdQuery<XdOrganization> {
        return group.transitiveOrganizationRoles.mapDistinct(XdOrganizationRole::organization)
    }
}
