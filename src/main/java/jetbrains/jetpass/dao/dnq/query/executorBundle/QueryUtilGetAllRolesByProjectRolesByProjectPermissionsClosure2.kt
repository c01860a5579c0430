/*
 * A singleton function that turns an XdPermission into the project-role query from
 * getProjectRolesOfPermission; it holds no state, so one instance serves every call.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole
import kotlinx.dnq.query.XdQuery

internal object QueryUtilGetAllRolesByProjectRolesByProjectPermissionsClosure2 : (XdPermission) -> XdQuery<XdProjectRole> {
    override fun invoke(permission: XdPermission): XdQuery<XdProjectRole> = permission.getProjectRolesOfPermission()
}
