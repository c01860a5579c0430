/*
 * Decides which projects a user may read and narrows project queries to match, using the project
 * permission keys declared below. canRead checks a single project. filter works on whole queries
 * by looking up the current principal's basic and full read grants. getProjectFor returns the
 * project itself.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.intersect
import kotlinx.dnq.query.queryOf

class JetPassProjectSecurity : JetPassCreateGlobalSecurity<XdProject>() {
    override val createPermissionKey = "jetbrains.jetpass.project-create"
    override val readPermissionKey = "jetbrains.jetpass.project-read"
    override val updatePermissionKey = "jetbrains.jetpass.project-update"
    override val deletePermissionKey = "jetbrains.jetpass.project-delete"

    override fun canRead(xd: XdProject?, full: Boolean): Boolean {
        if (xd == null) {
            return false
        }
        if (hasPermission(readPermissionKey, xd)) {
            return true;
        }

        // A full read needs the full read permission. With full=false, the basic read permission
        // is also accepted, so either grant returns true.
        return !full && hasPermission("jetbrains.jetpass.project-read-basic", xd)
    }

    override fun filter(unsecured: XdQuery<XdProject>): XdQuery<XdProject> {
        return checkPermission(unsecured) { xdPrincipal: XdBaseUser ->
            val basicReadPQ = daoContainer.jetPassUserDAO.getPermissionQuery(xdPrincipal.uuid)
                .withPermission(
                    resolvePermission("jetbrains.jetpass.project-read-basic").id
                )
            val fullReadPQ = daoContainer.jetPassUserDAO.getPermissionQuery(xdPrincipal.uuid)
                .withPermission(
                    resolvePermission("jetbrains.jetpass.project-read").id
                )

            // A global grant of either permission means no project restriction applies, so the
            // query passes through unchanged.
            if (basicReadPQ.canAccessGlobal() || fullReadPQ.canAccessGlobal()) {
                unsecured
            } else {
                // Restrict to projects readable with either basic or full read permission
                val accessibleProjects = basicReadPQ.accessibleProjectsUnordered.union(
                    fullReadPQ.accessibleProjectsUnordered
                ).map {
                    XdProject.resolve(it)
                }.toTypedArray().let {
                    queryOf(XdProject, *it)
                }

                // Intersecting keeps only projects that were in the incoming query, so the result
                // never widens it.
                accessibleProjects.intersect(unsecured)
            }
        }
    }

    override fun getProjectFor(xd: XdProject?): XdProject? {
        return xd
    }
}
