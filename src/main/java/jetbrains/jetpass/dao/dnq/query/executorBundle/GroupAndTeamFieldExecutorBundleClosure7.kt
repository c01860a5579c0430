/*
 * Given one group, queries the holders that contain it directly. These are groups that list it in
 * subGroups and project teams that list it in groups, merged with union, and holders higher up are
 * not included.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdAuthorityHolder
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectTeam
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.query
import kotlinx.dnq.query.union

internal object GroupAndTeamFieldExecutorBundleClosure7 : Function1<XdBaseUserGroup, XdQuery<XdAuthorityHolder>> {
    override fun invoke(it: XdBaseUserGroup): XdQuery<XdAuthorityHolder> {
        return XdBaseUserGroup.query(XdBaseUserGroup::subGroups contains it).union(XdProjectTeam.query(XdProjectTeam::groups contains it))
    }
}
