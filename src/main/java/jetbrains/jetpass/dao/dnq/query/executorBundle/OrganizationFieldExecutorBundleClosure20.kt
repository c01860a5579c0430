/*
 * Given a role, queries the organizations referenced by its getOrganizationRolesOfRole results,
 * mapped through each organization role's organization, with mapDistinct keeping every
 * organization only once.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganizationRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.mapDistinct

internal object OrganizationFieldExecutorBundleClosure20 : (XdRole) -> XdQuery<XdOrganization> {
    override fun invoke(role: XdRole): XdQuery<XdOrganization> {
        return role.getOrganizationRolesOfRole().mapDistinct(XdOrganizationRole::organization)
    }
}
