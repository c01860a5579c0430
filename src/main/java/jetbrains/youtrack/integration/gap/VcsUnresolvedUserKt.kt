package jetbrains.youtrack.integration.gap

import jetbrains.charisma.persistence.user.User
import jetbrains.youtrack.persistent.XdUndefinedUser
import jetbrains.youtrack.gaprest.db.XodusDatabase

/**
 * The author of a VCS item that no user is bound to: shown under the name that the VCS gave,
 * over the undefined-user entity.
 */
fun wrapAsVcsUnresolvedUser(userName: String?): User {
    val entity = XdUndefinedUser.get().entity
    return if (userName == null) {
        XodusDatabase.wrap(VcsUnresolvedUser::class.java, entity)
    } else {
        XodusDatabase.wrap(VcsUnresolvedUser::class.java, entity, userName)
    }
}
