package jetbrains.charisma.user

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.ring.RingImporter
import jetbrains.youtrack.core.user.PasswordGenerator
import jetbrains.youtrack.core.persistent.user.XdUser

object UserUtil {
    /**
     * The user with the login; when there is none, a new one with the email (none for an empty one)
     * and the full name and a password nobody knows, imported into the hub.
     */
    @JvmStatic
    fun findOrCreateAndImport(login: String, email: String, fullName: String): XdUser {
        XdUser.findUser(login)?.let { return it }
        val user = XdUser.new {
            this.login = login
            this.email = email.ifEmpty { null }
            this.fullName = fullName
            PasswordGenerator.generateFor(this)
        }
        return (ServiceLocator.getBean("ringImporter") as RingImporter).importUser(user)
    }
}
