/*
 * Takes no arguments and returns a query holding only the global project's team, typed as
 * authority holders like the other closures here.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdAuthorityHolder
import jetbrains.jetpass.userManagement.persistence.dnq.XdGlobalProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectTeam

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.queryOf

internal object GroupAndTeamFieldExecutorBundleClosure12 : () -> XdQuery<XdAuthorityHolder> {
    override fun invoke(): XdQuery<XdAuthorityHolder> =
        XdProjectTeam.queryOf(XdGlobalProject.instance.team)
}
