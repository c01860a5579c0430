/*
 * Maps a query of assigned roles to the authority holders that own them, and mapDistinct keeps
 * each holder once even when it has several roles.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdAssignedRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdAuthorityHolder
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.mapDistinct

internal object GroupAndTeamFieldExecutorBundleAccessTupleClosure : Function1<XdQuery<XdAssignedRole>, XdQuery<XdAuthorityHolder>> {
    override fun invoke(query: XdQuery<XdAssignedRole>): XdQuery<XdAuthorityHolder> {
        return query.mapDistinct(XdAssignedRole::holder)
    }
}
