package jetbrains.charisma.persistence.user.profile

import jetbrains.youtrack.core.persistent.user.XdUser

/**
 * A part of a user's profile (time tracking, articles, ...) as the REST API shows it.
 */
interface UserProfile {
    val user: XdUser
}
