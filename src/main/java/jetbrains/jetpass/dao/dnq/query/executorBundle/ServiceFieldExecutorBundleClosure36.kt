/*
 * Maps a project and a permission list to services: the roles that getAllRolesByProject picks for
 * the project are passed to toRelatedServices.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdService

import kotlinx.dnq.query.XdQuery

object ServiceFieldExecutorBundleClosure36 : ((XdProject, List<XdPermission>) -> XdQuery<XdService>) {
    override operator fun invoke(project: XdProject, permission: List<XdPermission>): XdQuery<XdService> = run {
            permission.getAllRolesByProject(project).toRelatedServices()
        }
}
