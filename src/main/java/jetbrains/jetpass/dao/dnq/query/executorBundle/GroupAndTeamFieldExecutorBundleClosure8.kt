/*
 * Queries every holder that contains at least one group. It takes user groups with a subGroups
 * link and project teams with a groups link, then combines them with union, with no filter on a
 * particular group.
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

internal object GroupAndTeamFieldExecutorBundleClosure8 : Function0<XdQuery<XdAuthorityHolder>> {
    override fun invoke(): XdQuery<XdAuthorityHolder> {
        // getDBName turns each property into the stored link name of its class's entity type,
        // because LinkNotNull filters by that name.
        return XdBaseUserGroup.query(LinkNotNull(XdBaseUserGroup::subGroups.getDBName(XdBaseUserGroup::class.entityType))).union(XdProjectTeam.query(LinkNotNull(XdProjectTeam::groups.getDBName(XdProjectTeam::class.entityType))))
    }
}
