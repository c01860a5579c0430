package jetbrains.youtrack.core.security

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup

import kotlinx.dnq.query.XdQuery

/**
 * Persistent entity with a permitted owner, permitted groups and permitted users
 */
interface SecurityCompatible {
    /**
     * Nullable: an entity may have no owner and rely only on its permitted groups and users.
     */
    val permittedOwner: XdUser?
    val permittedGroup: XdQuery<XdUserGroup>
    val permittedUser: XdQuery<XdUser>
}
