/*
 * Stores the application's single SMTP configuration as a database entity, checks it when it is
 * flushed, and sends mail through a notification service. Fields are database-backed delegated
 * properties. beforeFlush checks that the required fields are set once sending is switched on, and
 * reset restores the defaults. test and send both pass their work to the file-level notification
 * service.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.database.exceptions.NullPropertyException
import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.settings.SMTPSettings
import jetbrains.jetpass.userManagement.persistence.asFMService
import jetbrains.jetpass.userManagement.persistence.asFMUser
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.util.getDBName
import kotlinx.dnq.util.entityType
import kotlinx.dnq.util.hasChanges
import jetbrains.jetpass.notification.NotificationService
import jetbrains.jetpass.spring.SpringUtils

@Suppress("unused", "PropertyName")
class XdSMTPSettings(entity: Entity) : XdSettings(entity, TYPE) {

    /**
     * Registers this singleton settings type under the entity name "ApplicationSMTPSettings", with
     * TYPE "smtp" passed to the superclass.
     */
    companion object : XdSingletonSettingsEntityType<XdSMTPSettings>("ApplicationSMTPSettings") {
        override val TYPE = "smtp"
    }


    var enabled by xdBooleanProp()

    /**
     * Presumed to be non null when `enabled == true`
     */
    var host by xdStringProp()

    var port by xdIntProp()

    var protocol by xdRequiredStringProp { smtpProtocol() }

    var from by xdStringProp { personalEmail() }

    var envelopeFrom by xdStringProp { personalEmail() }

    var login by xdStringProp()

    var password by xdStringProp()

    /**
     * Deleting these settings clears the link; deleting the referenced key store is refused, with
     * the reason given as "SMTP settings".
     */
    var key by xdLink0_1(XdKeyStore, onDelete = OnDeletePolicy.CLEAR,
            onTargetDelete = OnDeletePolicy.FAIL_PER_TYPE { _, _ -> "SMTP settings" }
    )

    override fun beforeFlush() {
        super.beforeFlush()
        // The check runs only when enabled changed in this transaction and is now true; setting
        // host to null while enabled stays true passes unchecked.
        if (this.hasChanges(XdSMTPSettings::enabled) && enabled) {
            host ?: throw NullPropertyException(entity as TransientEntity, XdSMTPSettings::host.getDBName(XdSMTPSettings::class.entityType))
            // a zero port counts as not set
            port.takeIf { it != 0 } ?: throw NullPropertyException(entity as TransientEntity, XdSMTPSettings::port.getDBName(XdSMTPSettings::class.entityType))
            from ?: throw NullPropertyException(entity as TransientEntity, XdSMTPSettings::from.getDBName(XdSMTPSettings::class.entityType))
        }
    }

    /**
     * The root service's host service is passed along as the test mail's service.
     */
    fun test(email: String) {
        val service = XdRoots.rootService.hostService.asFMService()
        notificationService.testEmail(email, service)
    }

    fun send(to: XdUser, email: String, subject: String, htmlText: String, unsubscribeURL: String?) {
        notificationService.sendEmail(to.asFMUser(email), subject, htmlText, unsubscribeURL)
    }


    override fun reset() {
        enabled = false
        host = null
        port = 25
        protocol = SMTPSettings.Protocol.SMTP.getName()
        from = null
        envelopeFrom = null
        login = null
        password = null
        key = null
    }
}

/**
 * Resolved by bean name and shared by every instance of the settings.
 */
private val notificationService: NotificationService by SpringUtils.bean("hubNotificationService")
