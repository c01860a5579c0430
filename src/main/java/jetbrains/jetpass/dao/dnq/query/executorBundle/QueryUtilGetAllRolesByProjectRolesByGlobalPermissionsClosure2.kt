/*
 * A function object that maps a permission to the XdProjectRole query returned by
 * getProjectRolesOfPermission, so that lookup can be passed wherever a function value is expected.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole
import kotlinx.dnq.query.XdQuery

internal object QueryUtilGetAllRolesByProjectRolesByGlobalPermissionsClosure2 : (XdPermission) -> XdQuery<XdProjectRole> {
    override fun invoke(permission: XdPermission): XdQuery<XdProjectRole> = permission.getProjectRolesOfPermission()
}
