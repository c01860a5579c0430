/*
 * A function value that maps each XdPermission to its organization-role query from
 * getOrganizationRolesOfPermission; it has no state of its own, so the single object instance is
 * reused.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganizationRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import kotlinx.dnq.query.XdQuery

internal object QueryUtilGetOrganizationsForRoleHolderRolesClosure : (XdPermission) -> XdQuery<XdOrganizationRole> {
    override fun invoke(permission: XdPermission): XdQuery<XdOrganizationRole> = permission.getOrganizationRolesOfPermission()
}
