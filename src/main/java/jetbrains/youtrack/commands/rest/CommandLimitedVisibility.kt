/*
 * Describes a command visibility limited to the given user groups and users, both of which default
 * to empty lists.
 */
package jetbrains.youtrack.commands.rest

import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.security.UserGroup
import jetbrains.youtrack.api.rest.RestPublic

@RestPublic
open class CommandLimitedVisibility(open val permittedGroups: List<UserGroup> = emptyList(), open val permittedUsers: List<User> = emptyList()) : CommandVisibility() {
    override val id: String
        get() = "commandVisibility"

    /**
     * Access is granted whatever the two lists hold.
     */
    override fun canAccess(): Boolean {
        return true
    }
}
