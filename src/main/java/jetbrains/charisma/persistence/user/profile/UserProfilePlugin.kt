package jetbrains.charisma.persistence.user.profile

import jetbrains.charisma.persistence.user.User
import jetbrains.gap.resource.Entity

/**
 * Gives the part of a user's profile that is served under users/{id}/profiles/{name}.
 */
interface UserProfilePlugin<T : Entity?> {
    val name: String

    fun get(resource: User): T
}
