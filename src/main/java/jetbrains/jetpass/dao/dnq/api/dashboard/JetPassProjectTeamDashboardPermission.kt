/*
 * Adds a projectTeam view to a dashboard permission. It reads the permission's principal in a
 * transaction and wraps it with the container's project team DAO. It yields null when the
 * principal is not a project team.
 */
package jetbrains.jetpass.dao.dnq.api.dashboard

import jetbrains.jetpass.api.authority.ProjectTeam
import jetbrains.jetpass.api.dashboard.ProjectTeamDashboardPermission
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.wrap
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdDashboardPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectTeam

class JetPassProjectTeamDashboardPermission(xd: XdDashboardPermission, container: JetPassDAOContainer)
    : JetPassDashboardPermission(xd, container), ProjectTeamDashboardPermission {

    override val projectTeam: ProjectTeam?
        get() = legacyTransactional {
            // The principal is copied into a local so that the type check on the next line
            // smart-casts it for wrap.
            val principal = xd.principal
            if (principal is XdProjectTeam) {
                principal.wrap(container.jetPassProjectTeamDAO)
            } else {
                null
            }
        }
}
