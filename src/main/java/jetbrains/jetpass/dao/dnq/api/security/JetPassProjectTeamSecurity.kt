/*
 * Access rules for a team delegate to the rules of its project. A null team passes a null project
 * on to the project security. The filter method narrows a team query for the current principal,
 * using two permission queries: basic project read and full project read.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.spring.bean
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectTeam

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.intersect
import kotlinx.dnq.query.queryOf

class JetPassProjectTeamSecurity(private val projectSecurity: JetPassProjectSecurity) : Security<XdProjectTeam> {
    /**
     * The container is resolved lazily from the bean context, and it is used only inside filter.
     */
    val daoContainer by bean<JetPassDAOContainer>()

    override fun canRead(xd: XdProjectTeam?, full: Boolean) = projectSecurity.canRead(xd?.project, full)

    override fun canUpdate(xd: XdProjectTeam?) = projectSecurity.canUpdate(xd?.project)

    override fun canDelete(xd: XdProjectTeam?) = projectSecurity.canDelete(xd?.project)

    override fun filter(unsecured: XdQuery<XdProjectTeam>): XdQuery<XdProjectTeam> = checkPermission(unsecured) { xdPrincipal: XdBaseUser ->
        val basicReadPQ = daoContainer.jetPassUserDAO.getPermissionQuery(xdPrincipal.uuid).withPermission(resolvePermission("jetbrains.jetpass.project-read-basic").id)
        val fullReadPQ = daoContainer.jetPassUserDAO.getPermissionQuery(xdPrincipal.uuid).withPermission(resolvePermission("jetbrains.jetpass.project-read").id)
        // Global access under either permission leaves the query unfiltered. Otherwise the result
        // is the teams of the union of projects accessible under either permission, intersected
        // with the query. For example, project A readable through basic read and project B through
        // full read give the teams of A and B.
        when {
            basicReadPQ.canAccessGlobal() || fullReadPQ.canAccessGlobal() -> unsecured
            // otherwise restrict to the teams of the projects readable by the principal
            else -> XdProjectTeam.queryOf(*(basicReadPQ.accessibleProjectsUnordered union fullReadPQ.accessibleProjectsUnordered).map { projectID ->
                XdProject.resolve(projectID)?.team
            }.toTypedArray()) intersect unsecured
        }
    }
}
