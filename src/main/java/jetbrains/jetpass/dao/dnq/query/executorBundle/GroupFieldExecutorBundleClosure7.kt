/*
 * Supplies a function that maps a group to the user groups naming it as their parent.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdUserGroup
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query

// Groups whose parent is the given group
internal object GroupFieldExecutorBundleClosure7 : (XdBaseUserGroup) -> XdQuery<XdBaseUserGroup> {
    /**
     * The search covers only XdUserGroup entities, although the result is typed as the base group.
     */
    override fun invoke(it: XdBaseUserGroup): XdQuery<XdBaseUserGroup> =
        XdUserGroup.all().query(XdUserGroup::parentGroup eq it)
}
