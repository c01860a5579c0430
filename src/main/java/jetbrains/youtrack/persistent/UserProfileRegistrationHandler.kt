package jetbrains.youtrack.persistent

import jetbrains.charisma.persistence.user.UserRegistrationHandler
import jetbrains.youtrack.core.persistent.user.XdUser
import org.springframework.stereotype.Component

/**
 * Each user gets its profile when registered, so reading a profile never writes; super users get one that the
 * application does not show.
 */
@Component
open class UserProfileRegistrationHandler : UserRegistrationHandler {

    override fun register(user: XdUser) {
        XdUserProfile.new { this.user = user }
    }

    override fun registerSuperUser(superUser: XdUser) {
        XdInaccessibleUserProfile.new { this.user = superUser }
    }
}
