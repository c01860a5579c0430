package jetbrains.charisma.persistence.user.profile

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Secured
import jetbrains.youtrack.core.security.Permission

/**
 * A profile part that its user may read and change; others need the permission to read or to
 * update users.
 */
interface SecuredUserProfile : UserProfile, Secured {
    override fun canAccess(): Boolean = user == xdLoggedInUser || xdLoggedInUser.hasPermission(Permission.READ_USER)

    override fun canUpdate(): Boolean = user == xdLoggedInUser || xdLoggedInUser.hasPermission(Permission.UPDATE_USER)
}
