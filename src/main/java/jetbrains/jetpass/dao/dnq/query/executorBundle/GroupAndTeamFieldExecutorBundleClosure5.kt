/*
 * For one user, lists the user groups whose users contain them and the project teams whose
 * transitiveUsers contain them.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdAuthorityHolder
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectTeam

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.query
import kotlinx.dnq.query.union

internal object GroupAndTeamFieldExecutorBundleClosure5 : (XdBaseUser) -> XdQuery<XdAuthorityHolder> {
    override fun invoke(user: XdBaseUser): XdQuery<XdAuthorityHolder> {
        // Groups are matched on users and teams on transitiveUsers; the union merges both into one
        // query of authority holders.
        val userGroups = XdBaseUserGroup.query(XdBaseUserGroup::users contains user)
        return userGroups.union(XdProjectTeam.query(XdProjectTeam::transitiveUsers contains user))
    }
}
