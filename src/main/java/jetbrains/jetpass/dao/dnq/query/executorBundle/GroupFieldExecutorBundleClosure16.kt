/*
 * Supplies a function that maps a project to the user groups whose linked resource meets a
 * condition on that resource's project.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdResource
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.matches
import kotlinx.dnq.query.query

// Groups whose resource belongs to the given project
internal object GroupFieldExecutorBundleClosure16 : (XdProject) -> XdQuery<XdBaseUserGroup> {
    /**
     * The inner condition is tested against each group's resource rather than the group itself, so
     * the project is compared one link away.
     */
    override fun invoke(it: XdProject): XdQuery<XdBaseUserGroup> =
        XdBaseUserGroup.query(XdBaseUserGroup::resource matches (XdResource::project eq it))
}
