/*
 * Finds authority holders named exactly as the argument: user groups with that name, plus the
 * teams of projects with that name.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdAuthorityHolder
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdProject

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.union

internal object GroupAndTeamFieldExecutorBundleClosure2 : (String) -> XdQuery<XdAuthorityHolder> {
    /**
     * mapDistinct turns the matching projects into their teams without duplicates; a name that
     * nothing matches gives an empty query.
     */
    override fun invoke(name: String): XdQuery<XdAuthorityHolder> =
        XdBaseUserGroup.filter { it.name eq name }
            .union(XdProject.filter { it.name eq name }.mapDistinct { it.team })
}
