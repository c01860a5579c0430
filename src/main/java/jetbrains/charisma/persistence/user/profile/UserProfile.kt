package jetbrains.charisma.persistence.user.profile

import jetbrains.youtrack.core.persistent.user.XdUser

/**
 * One part of a user's settings as the REST API shows it, under users/{id}/profiles/{name}.
 */
interface UserProfile {
    val user: XdUser
}
