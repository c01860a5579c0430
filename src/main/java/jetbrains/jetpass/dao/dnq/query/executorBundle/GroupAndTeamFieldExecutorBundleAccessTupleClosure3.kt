/*
 * Turns a query of assigned roles into the set of holders those roles belong to, and removes
 * duplicates when one holder owns more than one role.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdAssignedRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdAuthorityHolder
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.mapDistinct

internal object GroupAndTeamFieldExecutorBundleAccessTupleClosure3 : Function1<XdQuery<XdAssignedRole>, XdQuery<XdAuthorityHolder>> {
    override fun invoke(query: XdQuery<XdAssignedRole>): XdQuery<XdAuthorityHolder> {
        return query.mapDistinct(XdAssignedRole::holder)
    }
}
