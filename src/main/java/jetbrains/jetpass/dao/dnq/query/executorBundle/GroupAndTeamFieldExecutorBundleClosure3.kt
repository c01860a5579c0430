/*
 * Given a role, collects the user groups and project teams it is assigned to, reading the holders
 * from role assignments.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdAssignedRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdAuthorityHolder
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectTeam
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.filterIsInstance
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.union

internal object GroupAndTeamFieldExecutorBundleClosure3 : (XdRole) -> XdQuery<XdAuthorityHolder> {
    override fun invoke(role: XdRole): XdQuery<XdAuthorityHolder> {
        // mapDistinct collapses several assignments of this role to the same holder into a single
        // entry.
        val holders = XdAssignedRole.filter { it.role eq role }.mapDistinct { it.holder }
        // Only groups and teams are kept; filterIsInstance drops holders of any other type.
        return holders.filterIsInstance(XdBaseUserGroup)
            .union(holders.filterIsInstance(XdProjectTeam))
    }
}
