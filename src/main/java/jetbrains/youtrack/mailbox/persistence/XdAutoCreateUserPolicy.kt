package jetbrains.youtrack.mailbox.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.user.PasswordGenerator
import kotlinx.dnq.XdNaturalEntityType

/**
 * An unknown sender gets a new user: the email is the login, the sender's name the full name, and a
 * generated password (stored salted, as PasswordGenerator does) is passed on so the new user can be
 * told of it.
 */
class XdAutoCreateUserPolicy(entity: Entity) : XdFindUserPolicy(entity) {
    companion object : XdNaturalEntityType<XdAutoCreateUserPolicy>("AutoCreateUserPolicy", LegacyStoreContainer)

    override fun resolveUnknownUser(name: String?, email: String): Pair<XdUser, String?> {
        val password = PasswordGenerator.generate()
        val user = XdUser.new {
            this.login = email
            this.fullName = if (name.isNullOrBlank()) email else name
            this.email = email
            PasswordGenerator.setFor(this, password)
        }
        return user to password
    }
}
