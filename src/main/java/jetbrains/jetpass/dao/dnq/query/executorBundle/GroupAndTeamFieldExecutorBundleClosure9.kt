/*
 * Returns all user groups, typed as authority holders and with no filter, and unlike the union
 * queries here it never includes project teams.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdAuthorityHolder
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import kotlinx.dnq.query.XdQuery

internal object GroupAndTeamFieldExecutorBundleClosure9 : Function0<XdQuery<XdAuthorityHolder>> {
    override fun invoke(): XdQuery<XdAuthorityHolder> {
        return XdBaseUserGroup.all()
    }
}
