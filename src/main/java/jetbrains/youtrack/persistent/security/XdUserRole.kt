package jetbrains.youtrack.persistent.security

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.persistent.groupRoles
import jetbrains.youtrack.persistent.userRoles
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLink1

/**
 * A role given to a user or to a group in the listed projects; with no project listed, the
 * assignment is not bound to a project.
 */
class XdUserRole(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdUserRole>("UserRole", LegacyStoreContainer)

    var role: XdRole by xdLink1(XdRole, onTargetDelete = OnDeletePolicy.CASCADE)
    val projects: XdMutableQuery<XdProject> by xdLink0_N(XdProject, onTargetDelete = OnDeletePolicy.CLEAR)
    var user: XdUser? by xdLink0_1(XdUser::userRoles, onTargetDelete = OnDeletePolicy.CASCADE)
    var userGroup: XdUserGroup? by xdLink0_1(XdUserGroup::groupRoles, onTargetDelete = OnDeletePolicy.CASCADE)
}
