/*
 * Decides which project-role links the current principal may create, read, delete or list. Single
 * checks delegate to project and role security, while filter narrows a query using the principal's
 * project-read permission. Roles of the global project are granted to anyone who can read at least
 * one project. Updates are always refused.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.dnq.XdGlobalProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.emptyQuery

class JetPassProjectRoleSecurity : Security<XdProjectRole> {
  val projectSecurity = JetPassProjectSecurity()

  val roleSecurity = JetPassRoleSecurity()

  val daoContainer by SpringUtils.bean<JetPassDAOContainer>()

  fun canCreate(project: XdProject?): Boolean {
    return projectSecurity.canUpdate(project)
  }

  override fun canRead(xd: XdProjectRole?, full: Boolean): Boolean {
    // Reading requires reading the role, plus either full read of the project or, for the global
    // project, project-read permission somewhere.
    return roleSecurity.canRead(xd?.role)
        && (projectSecurity.canRead(xd?.project, true) || (xd?.project == XdGlobalProject.instance
        && hasPermissionInSomeProject("jetbrains.jetpass.project-read")))
  }

  override fun canUpdate(xd: XdProjectRole?): Boolean = false

  /**
   * Deleting needs update rights on the owning project, same as canCreate.
   */
  override fun canDelete(xd: XdProjectRole?): Boolean = projectSecurity.canUpdate(xd?.project)

  override fun filter(unsecured: XdQuery<XdProjectRole>): XdQuery<XdProjectRole> {
    // Without read access to all roles, nothing is returned.
    return if (!roleSecurity.canReadAll()) {
      emptyQuery(XdProjectRole)
    } else {
      checkPermission(unsecured) { xdPrincipal ->
        val query = daoContainer.jetPassUserDAO.getPermissionQuery(xdPrincipal.uuid).withPermission(resolvePermission("jetbrains.jetpass.project-read").id)
        // Global access returns the query unfiltered; otherwise filtering runs in memory over
        // every role.
        if (query.canAccessGlobal()) {
          unsecured
        } else {
          val projectsQuery = query.accessibleProjectsUnordered
          val globalProject = XdGlobalProject.instance
          // roles of the global project are visible to anyone who can read at least one project
          unsecured.asSequence().filter {
            projectsQuery.contains(it.project.uuid) || (!projectsQuery.isEmpty() && it.project == globalProject)
          }.map { it.entity }.asIterable().asQuery(XdProjectRole)
        }
      }
    }
  }
}
