/*
 * Creates an agile user profile whenever a user is registered, and an inaccessible profile for the
 * super user.
 */
package jetbrains.youtrack.agile.plugin

import jetbrains.charisma.persistence.user.UserRegistrationHandler
import jetbrains.youtrack.agile.persistence.XdAgileUserProfile
import jetbrains.youtrack.agile.persistence.XdInaccessibleAgileUserProfile
import jetbrains.youtrack.core.persistent.user.XdSuperUser
import jetbrains.youtrack.core.persistent.user.XdUser
import org.springframework.stereotype.Component

@Component
open class AgileUserProfileRegistrationHandler : UserRegistrationHandler {

    override fun register(user: XdUser) {
        XdAgileUserProfile.new(user)
    }

    override fun registerSuperUser(superUser: XdUser) {
        // The cast throws ClassCastException if the user passed in is not an XdSuperUser.
        XdInaccessibleAgileUserProfile.new(superUser as XdSuperUser)
    }
}
