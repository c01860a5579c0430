package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.userManagement.persistence.throwUserConstraintValidationException
import kotlinx.dnq.query.XdQuery

/**
 * The root of the group tree: every user is in it. Top-level groups hang under it, and it has no parent.
 */
class XdAllUsersGroup(entity: Entity) : XdBaseUserGroup(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdAllUsersGroup>("JPAllUsersGroup") {
        const val NAME = "All Users"

        val instance by xdSingleton {
            init(NAME)
        }
    }

    override val parentGroup: XdBaseUserGroup? get() = null

    override val parentsRequireTwoFactorAuthentication: Boolean get() = false

    /** Every user is a member, so the group's users are all users. */
    override val transitiveUsers: XdQuery<XdBaseUser>
        get() = XdBaseUser.all()

    // Membership is implicit: a user cannot be added to or taken out of all users.
    override fun addUser(user: XdBaseUser) {}

    override fun removeUser(user: XdBaseUser) {}

    override fun addSubGroup(group: XdBaseUserGroup) {
        group.setParent(this)
    }

    override fun removeSubGroup(group: XdBaseUserGroup) {}

    override fun setParent(group: XdBaseUserGroup?) {
        if (group != null) {
            throwUserConstraintValidationException(this, "Group $NAME cannot have a parent group")
        }
    }
}
