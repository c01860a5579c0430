/*
 * Maps a permission to the XdProjectRole query that getProjectRolesOfPermission returns, packaged
 * as a stateless function object for passing to higher-order query code.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole
import kotlinx.dnq.query.XdQuery

internal object QueryUtilGetProjectRolesOfPermissionsClosure : (XdPermission) -> XdQuery<XdProjectRole> {
    override fun invoke(permission: XdPermission): XdQuery<XdProjectRole> = permission.getProjectRolesOfPermission()
}
