/*
 * Finds services related to project roles that appear both in the roles returned for the project
 * and in the roles of the given role.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdService

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.intersect

object ServiceFieldExecutorBundleClosure35 : ((XdProject, XdRole) -> XdQuery<XdService>) {
    /**
     * role.global decides which argument getProjectRolesOfProjectOrGlobalProject receives, and
     * intersect keeps only roles found in both queries before toRelatedServices maps them to
     * services.
     */
    override operator fun invoke(project: XdProject, role: XdRole): XdQuery<XdService> = run {
            (project.getProjectRolesOfProjectOrGlobalProject(role.global) intersect role.getProjectRolesOfRole()).toRelatedServices()
        }
}
