/*
 * Builds a query of every authority holder that has members. It takes user groups whose users link
 * is set and project teams whose transitiveUsers link is set, then merges the two with union.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.exodus.query.LinkNotNull
import jetbrains.jetpass.userManagement.persistence.dnq.XdAuthorityHolder
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectTeam
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.query
import kotlinx.dnq.query.union
import kotlinx.dnq.util.entityType
import kotlinx.dnq.util.getDBName

internal object GroupAndTeamFieldExecutorBundleClosure6 : Function0<XdQuery<XdAuthorityHolder>> {
    override fun invoke(): XdQuery<XdAuthorityHolder> {
        // LinkNotNull takes the stored link name, so getDBName resolves each property against the
        // entity type of its own class.
        return XdBaseUserGroup.query(LinkNotNull(XdBaseUserGroup::users.getDBName(XdBaseUserGroup::class.entityType))).union(XdProjectTeam.query(LinkNotNull(XdProjectTeam::transitiveUsers.getDBName(XdProjectTeam::class.entityType))))
    }
}
