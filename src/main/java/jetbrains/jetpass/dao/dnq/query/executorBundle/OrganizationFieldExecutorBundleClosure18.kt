/*
 * Queries the organizations linked to a user through its transitiveOrganizationRoles: each
 * organization role is mapped to its organization, and mapDistinct drops repeats, so several roles
 * in one organization yield it once.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganizationRole
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.mapDistinct

internal object OrganizationFieldExecutorBundleClosure18 : (XdBaseUser) -> XdQuery<XdOrganization> {
    override fun invoke(user: XdBaseUser): XdQuery<XdOrganization> {
        return user.transitiveOrganizationRoles.mapDistinct(XdOrganizationRole::organization)
    }
}
