/*
 * Singleton system super user that mail rules act as. Its initialisation runs the super user setup
 * first, then gives it its own login, name and generated password.
 */
package jetbrains.youtrack.mailbox.persistence

import java.util.Random
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.ApiJsIgnore
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdSuperUser
import jetbrains.youtrack.core.user.PasswordGenerator
import kotlinx.dnq.singleton.XdSingletonEntityType

/**
 * Singleton system user that runs the commands of mail rules.
 */
@ApiJsIgnore
class XdMailboxUser(entity: Entity) : XdSuperUser(entity) {

    companion object : XdSingletonEntityType<XdMailboxUser>("MailboxUser", LegacyStoreContainer) {

        override fun XdMailboxUser.initSingleton() {
            // The base super user setup runs first, so the lines below overwrite what it sets.
            with(XdSuperUser) { this@initSingleton.doInit() }
            // The login gets a suffix made from a random number.
            login = "mailbox_" + Math.abs(Random().nextInt())
            fullName = "Mailbox"
            PasswordGenerator.generateFor(this)
        }
    }

    /**
     * Marks this account as a system user.
     */
    override val isSystem = true
}
