/*
 * Maps a query of assigned roles to a query of user groups through toRelatedGroups, usable
 * directly as a function value.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdAssignedRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import kotlinx.dnq.query.XdQuery

internal object GroupFieldExecutorBundleAccessTupleClosure3 : (XdQuery<out XdAssignedRole>) -> XdQuery<XdBaseUserGroup> {
    override fun invoke(accessTuple: XdQuery<out XdAssignedRole>): XdQuery<XdBaseUserGroup> {
        // The input is taken with out-variance, so queries of any role subtype fit.
        return accessTuple.toRelatedGroups()
    }
}
