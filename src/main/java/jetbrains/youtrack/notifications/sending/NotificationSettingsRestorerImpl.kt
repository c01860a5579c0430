package jetbrains.youtrack.notifications.sending

import jetbrains.charisma.main.config.emailConfigurator
import jetbrains.charisma.main.config.jabberConfigurator
import jetbrains.youtrack.api.application.AppLifecycleListener
import jetbrains.youtrack.api.notifications.EmailConfiguration
import jetbrains.youtrack.api.notifications.JabberConfiguration
import jetbrains.youtrack.api.notifications.NotificationSettingsRestorer
import jetbrains.youtrack.core.persistent.XdMailSendProtocol
import org.springframework.stereotype.Component

/**
 * Hands the stored SMTP settings (XdNotificationsConfig) to the `mailSender` bean: at the start, and whenever
 * they are set again (the user service's settings sync, a restore). Call in a transaction.
 */
@Component("notificationSettingsRestorer")
class NotificationSettingsRestorerImpl : NotificationSettingsRestorer, AppLifecycleListener {
    override val defaultJabberConfiguration: JabberConfiguration?
        get() = jabberConfigurator.config

    override val defaultEmailConfiguration: EmailConfiguration?
        get() = emailConfigurator.config

    override fun start() = restoreSmtp()

    override fun restoreSmtp() {
        val config = emailConfigurator.config
        val protocol = config.mailProtocol ?: XdMailSendProtocol.SMTP
        mailSender.host = config.smtpHost
        mailSender.port = config.smtpPort.takeIf { it > 0 } ?: -1
        mailSender.username = if (config.smtpAnonymous) null else config.smtpLogin
        mailSender.password = if (config.smtpAnonymous) null else config.smtpPassword
        mailSender.protocol = protocol.javamailId
        mailSender.javaMailProperties.apply {
            clear()
            config.smtpEnvelopeFrom?.takeIf { it.isNotEmpty() }?.let { put("mail.${protocol.javamailId}.from", it) }
            if (protocol == XdMailSendProtocol.SMTP_TLS) {
                put("mail.smtp.starttls.enable", "true")
                put("mail.smtp.starttls.required", "true")
            }
            if (config.smtpLogin != null && !config.smtpAnonymous) put("mail.${protocol.javamailId}.auth", "true")
        }
    }

    /**
     * No Jabber channel is in the program: nothing to hand the settings to.
     */
    override fun restoreJabber() {}
}
