package jetbrains.charisma.persistence.user.profile

import jetbrains.charisma.persistence.user.User

/**
 * Gives the profile part named [name] of a user.
 */
interface UserProfilePlugin<T> {
    val name: String

    fun get(resource: User): T
}
