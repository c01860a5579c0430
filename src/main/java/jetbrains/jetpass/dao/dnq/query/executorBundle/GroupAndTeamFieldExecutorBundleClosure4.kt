/*
 * Selects every user group and every project team that has a non-null projectRoles link, and
 * unions them into one authority-holder query.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.exodus.query.LinkNotNull
import jetbrains.jetpass.userManagement.persistence.dnq.XdAuthorityHolder
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectTeam

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.query
import kotlinx.dnq.query.union
import kotlinx.dnq.util.getDBName
import kotlinx.dnq.util.getEntityType

internal object GroupAndTeamFieldExecutorBundleClosure4 : () -> XdQuery<XdAuthorityHolder> {
    override fun invoke(): XdQuery<XdAuthorityHolder> {
        // LinkNotNull needs the link's stored name, and getDBName resolves that name against an
        // entity type, so the type is looked up before the condition is built.
        val entityType = XdBaseUserGroup::class.getEntityType()
        val groups = XdBaseUserGroup.query(LinkNotNull(XdBaseUserGroup::projectRoles.getDBName(entityType)))

        // Teams need their own lookup because the link name is resolved per class.
        val teamEntityType = XdProjectTeam::class.getEntityType()
        return groups.union(
            XdProjectTeam.query(LinkNotNull(XdProjectTeam::projectRoles.getDBName(teamEntityType)))
        )
    }
}
