/*
 * Maps a query of assigned roles to the user groups returned by toRelatedGroups, packaged as a
 * function value.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdAssignedRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import kotlinx.dnq.query.XdQuery

internal object GroupFieldExecutorBundleAccessTupleClosure : (XdQuery<out XdAssignedRole>) -> XdQuery<XdBaseUserGroup> {
    /**
     * The result stays a query, not a loaded list.
     */
    override fun invoke(accessTuple: XdQuery<out XdAssignedRole>): XdQuery<XdBaseUserGroup> = accessTuple.toRelatedGroups()
}
