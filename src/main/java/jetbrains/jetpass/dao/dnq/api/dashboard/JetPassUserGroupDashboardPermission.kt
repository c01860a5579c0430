/*
 * Adds a userGroup view to a dashboard permission. When the principal is a base user group or a
 * project team, the container's delegating group DAO wraps it as a group. Any other principal
 * gives null, and the lookup runs inside legacyTransactional.
 */
package jetbrains.jetpass.dao.dnq.api.dashboard

import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.dashboard.UserGroupDashboardPermission
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdDashboardPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectTeam

class JetPassUserGroupDashboardPermission(xd: XdDashboardPermission, container: JetPassDAOContainer)
    : JetPassDashboardPermission(xd, container), UserGroupDashboardPermission {

    override val userGroup: UserGroup?
        get() = legacyTransactional {
            // Project teams pass this check as well, so a team's permission is also reported as a
            // group.
            if (xd.principal is XdBaseUserGroup || xd.principal is XdProjectTeam) {
                container.jetPassUserGroupDelegatingDAO.wrapEntityAsGroup(xd.principal)
            } else {
                null
            }
        }
}
