package jetbrains.charisma.persistent.security

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.util.findSecured
import jetbrains.youtrack.persistent.isAccessible

/**
 * A group of users as the REST API shows it.
 */
@RestPublic
open class UserGroup : DatabaseEntity() {
    override val xdEntity: XdUserGroup by entityDelegate()

    var name: String? by string()

    override fun canAccess(): Boolean = xdEntity.isAccessible(Operation.READ, xdLoggedInUser)

    override fun canUpdate(): Boolean = xdLoggedInUser.hasPermission(Permission.UPDATE_USERGROUP)

    companion object {
        /**
         * The stored group that an incoming group names; an unknown or hidden group is an error.
         */
        fun updateNotNull(group: UserGroup): UserGroup = group.findSecured()

        /**
         * As updateNotNull; no group gives none.
         */
        fun update(group: UserGroup?): UserGroup? = group?.findSecured()

        /**
         * The stored group that the given one stands for; fails if the caller may not see it.
         */
        fun findSecured(group: UserGroup): UserGroup = group.findSecured()
    }
}
