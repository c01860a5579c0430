/*
 * Exposes a user over REST with login and full name as string properties; both access checks
 * compare the wrapped XdUser with the logged-in user.
 */
package jetbrains.charisma.persistence.user

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.main.findSecuredOrNull
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import javax.ws.rs.NotFoundException

/**
 * A user as the REST API shows it.
 */
@RestPublic
open class User : DatabaseEntity() {
    open override val xdEntity: XdUser by entityDelegate()

    var login: String? by string()

    var fullName: String? by string()

    /**
     * Reading needs READ_BASIC access to this user for the logged-in user.
     */
    override fun canAccess(): Boolean = xdEntity.isAccessible(Operation.READ_BASIC, xdLoggedInUser)

    /**
     * Users may always update themselves; anyone else needs the UPDATE_USER permission.
     */
    override fun canUpdate(): Boolean = xdEntity == xdLoggedInUser || xdLoggedInUser.hasPermission(Permission.UPDATE_USER)

    companion object {
        // A null from the secured lookup becomes a 404 that names the requested id.
        fun find(user: User): User = user.findSecuredOrNull() ?: throw NotFoundException("No user '${user.id}'")
    }
}
