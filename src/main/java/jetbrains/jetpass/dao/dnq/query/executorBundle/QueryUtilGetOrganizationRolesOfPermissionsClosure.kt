/*
 * A stateless function object that maps an XdPermission to the XdOrganizationRole query produced
 * by getOrganizationRolesOfPermission, so that lookup can be passed as a function value.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganizationRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import kotlinx.dnq.query.XdQuery

internal object QueryUtilGetOrganizationRolesOfPermissionsClosure : (XdPermission) -> XdQuery<XdOrganizationRole> {
    override fun invoke(permission: XdPermission): XdQuery<XdOrganizationRole> = permission.getOrganizationRolesOfPermission()
}
