package jetbrains.charisma.persistence.user

import jetbrains.youtrack.core.persistent.user.XdUser

/**
 * Prepares what a plugin keeps for each user when a user is registered.
 */
interface UserRegistrationHandler {
    fun register(user: XdUser)

    fun registerSuperUser(superUser: XdUser)
}
