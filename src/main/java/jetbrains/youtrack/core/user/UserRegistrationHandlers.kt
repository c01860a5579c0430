package jetbrains.youtrack.core.user

import jetbrains.youtrack.core.persistent.user.XdUser

/**
 * Defines service for user registration tasks.
 */
interface UserRegistrationHandlers {
    fun register(user: XdUser)
}
