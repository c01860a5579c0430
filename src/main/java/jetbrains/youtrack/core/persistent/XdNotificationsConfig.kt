/*
 * Holds the notification settings for mail, Jabber, REST and persistent notifications as one
 * persistent singleton entity in the legacy store, with each setting mapped to an entity property
 * through DNQ delegates. Several fields carry constraint objects that the store checks on write.
 * Both SSL key links are cleared when their storage entry is deleted. `baseUrlHost` is computed
 * from `baseUrl` on each read rather than stored.
 */
package jetbrains.youtrack.core.persistent

import java.net.MalformedURLException
import java.net.URL

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.ssl.XdStorageEntry

import kotlinx.dnq.XdEntity
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdStringProp
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.singleton.XdSingletonEntityType

import mu.KLogging

class XdNotificationsConfig(entity : Entity) : XdEntity(entity) {
    companion object : XdSingletonEntityType<XdNotificationsConfig>("NotificationsConfig", LegacyStoreContainer) {
        /**
         * Sets nothing, so a newly created singleton keeps the store's default values; the
         * DEFAULT_ constants are not applied by this code.
         */
        override fun XdNotificationsConfig.initSingleton() { }

        const val DEFAULT_SMTP_PORT = 25

        const val DEFAULT_JABBER_SERVER = "talk.google.com"

        const val DEFAULT_JABBER_PORT = 5222
    }

    var baseUrl: String? by xdStringProp()

    var enableSmtp: Boolean by xdBooleanProp()

    var defaultSmtp: Boolean by xdBooleanProp()

    var smtpPort: Int by xdIntProp(constraints = XdNotificationsConfigSmtpPortClosure2)

    var smtpHost: String? by xdStringProp(constraints = XdNotificationsConfigSmtpHostClosure2)

    var smtpFrom: String? by xdStringProp(constraints = XdNotificationsConfigSmtpFromClosure2)

    var smtpReplyTo: String? by xdStringProp()

    var smtpEnvelopeFrom: String? by xdStringProp()

    var smtpFromPersonal: String? by xdStringProp()

    var smtpAnonymous: Boolean by xdBooleanProp()

    var smtpLogin: String? by xdStringProp()

    var smtpPassword: String? by xdStringProp()

    var mailProtocol: XdMailSendProtocol? by xdLink0_1(XdMailSendProtocol)

    /**
     * With CLEAR, deleting the referenced storage entry sets this link to null instead of blocking
     * the deletion.
     */
    var sslKey: XdStorageEntry? by xdLink0_1(XdStorageEntry, onTargetDelete = OnDeletePolicy.CLEAR)

    var enableJabber: Boolean by xdBooleanProp()

    var defaultJabber: Boolean by xdBooleanProp()

    var jabberPort: Int by xdIntProp(constraints = XdNotificationsConfigJabberPortClosure2)

    var jabberServer: String? by xdStringProp(constraints = XdNotificationsConfigJabberServerClosure2)

    var jabberServiceName: String? by xdStringProp()

    var jabberLogin: String? by xdStringProp(constraints = XdNotificationsConfigJabberLoginClosure2)

    var jabberPassword: String? by xdStringProp(constraints = XdNotificationsConfigJabberPasswordClosure2)

    /**
     * Separate from `sslKey`, so mail and Jabber can reference different keys, and either link is
     * cleared on its own.
     */
    var jabberSslKey: XdStorageEntry? by xdLink0_1(XdStorageEntry, onTargetDelete = OnDeletePolicy.CLEAR)

    var jabberLegacySSL: Boolean by xdBooleanProp()

    var enableRestNotifications: Boolean by xdBooleanProp()

    var enablePersistentNotifications: Boolean by xdBooleanProp()

    val baseUrlHost: String
        get() = try {
            URL(baseUrl).host
        } catch (e: MalformedURLException) {
            KLogging().logger.warn { "Can't parse host value from base URL $baseUrl" }
            "Undefined"
        }

}
