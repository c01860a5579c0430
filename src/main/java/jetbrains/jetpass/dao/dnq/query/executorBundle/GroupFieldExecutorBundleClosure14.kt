/*
 * Supplies a no-argument function that returns a user-group query with no results, for callers
 * that need a query but no groups.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.emptyQuery

internal object GroupFieldExecutorBundleClosure14 : () -> XdQuery<XdBaseUserGroup> {
    override fun invoke(): XdQuery<XdBaseUserGroup> = XdBaseUserGroup.emptyQuery()
}
