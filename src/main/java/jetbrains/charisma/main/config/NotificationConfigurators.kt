/*
 * Spring components that present the stored notification settings as EmailConfiguration and
 * JabberConfiguration. Each read of config fetches xdNotificationsConfig once and returns a fresh
 * view over that entity. The view's getters read the entity at each call, so the view mirrors
 * later edits to that entity rather than copying its values. The top-level properties fetch the
 * components by bean name.
 */
package jetbrains.charisma.main.config

import jetbrains.charisma.persistent.xdNotificationsConfig
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.notifications.EmailConfiguration
import jetbrains.youtrack.api.notifications.JabberConfiguration
import jetbrains.youtrack.core.persistent.XdMailSendProtocol
import jetbrains.youtrack.core.ssl.XdStorageEntry
import org.springframework.stereotype.Component

/**
 * The mail server settings, as stored in the notification settings.
 */
@Component("emailConfigurator")
class EmailConfigurator {
    val config: EmailConfiguration
        get() {
            val c = xdNotificationsConfig
            // The members mirror the entity's fields one to one; adding a field to
            // EmailConfiguration needs a matching override here.
            return object : EmailConfiguration {
                override val smtpPort: Int get() = c.smtpPort
                override val smtpHost: String? get() = c.smtpHost
                override val smtpEnvelopeFrom: String? get() = c.smtpEnvelopeFrom
                override val smtpFrom: String? get() = c.smtpFrom
                override val smtpFromPersonal: String? get() = c.smtpFromPersonal
                override val smtpAnonymous: Boolean get() = c.smtpAnonymous
                override val smtpLogin: String? get() = c.smtpLogin
                override val smtpPassword: String? get() = c.smtpPassword
                override val mailProtocol: XdMailSendProtocol? get() = c.mailProtocol
                override val sslKey: XdStorageEntry? get() = c.sslKey
            }
        }
}

/**
 * The Jabber server settings, as stored in the notification settings.
 */
@Component("jabberConfigurator")
class JabberConfigurator {
    val config: JabberConfiguration
        get() {
            val c = xdNotificationsConfig
            // Same pattern as the email view: nothing is validated or defaulted here, so null
            // server or login values reach the caller as the entity returns them.
            return object : JabberConfiguration {
                override val jabberServiceName: String? get() = c.jabberServiceName
                override val jabberServer: String? get() = c.jabberServer
                override val jabberPort: Int get() = c.jabberPort
                override val jabberLogin: String? get() = c.jabberLogin
                override val jabberPassword: String? get() = c.jabberPassword
                override val jabberLegacySSL: Boolean get() = c.jabberLegacySSL
                override val jabberSslKey: XdStorageEntry? get() = c.jabberSslKey
            }
        }
}

val emailConfigurator: EmailConfigurator
    get() = ServiceLocator.getBean("emailConfigurator") as EmailConfigurator

val jabberConfigurator: JabberConfigurator
    get() = ServiceLocator.getBean("jabberConfigurator") as JabberConfigurator
