/*
 * Returns the services related to the project's roles, passing false to
 * getProjectRolesOfProjectOrGlobalProject, whereas ServiceFieldExecutorBundleClosure35 passes
 * role.global.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdService

import kotlinx.dnq.query.XdQuery

object ServiceFieldExecutorBundleClosure37 : ((XdProject) -> XdQuery<XdService>) {
    override operator fun invoke(project: XdProject): XdQuery<XdService> = run {
            project.getProjectRolesOfProjectOrGlobalProject(false).toRelatedServices()
        }
}
