/*
 * Copies the notification configuration into Hub's SMTP and Jabber settings. add and update share
 * replicateIntoHub, which reads every setting from Hub. Each SMTP or Jabber setting is then
 * overwritten with a DTO built from the entity's enable flags and the current email or jabber
 * configurator values. Any exception becomes a FailureExportResult; add returns the outcome and
 * update discards it.
 */
package jetbrains.youtrack.ring.export.adapter

import jetbrains.charisma.main.config.emailConfigurator
import jetbrains.charisma.main.config.jabberConfigurator
import jetbrains.jetpass.api.settings.JabberSettings
import jetbrains.jetpass.api.settings.SMTPSettings
import jetbrains.jetpass.client.accounts.SettingClient
import jetbrains.jetpass.rest.dto.JabberSettingsJSON
import jetbrains.jetpass.rest.dto.KeyStoreJSON
import jetbrains.jetpass.rest.dto.SettingsJSON
import jetbrains.jetpass.rest.dto.SmtpSettingsJSON
import jetbrains.youtrack.api.ring.HubExportResult
import jetbrains.youtrack.core.persistent.XdMailSendProtocol
import jetbrains.youtrack.core.persistent.XdNotificationsConfig
import jetbrains.youtrack.ring.hubUuid
import jetbrains.youtrack.ring.client.hubClient
import jetbrains.youtrack.ring.export.FailureExportResult
import jetbrains.youtrack.ring.export.SuccessExportResult

class NotificationsConfigHubSyncAdapter : XdEntityHubSyncAdapter<XdNotificationsConfig>() {

    override fun add(youtrackEntity: XdNotificationsConfig): HubExportResult = replicateIntoHub(youtrackEntity)

    override fun update(youtrackEntity: XdNotificationsConfig) {
        replicateIntoHub(youtrackEntity)
    }

    private fun replicateIntoHub(config: XdNotificationsConfig): HubExportResult {
        return try {
            // No filter is passed, so settings of all types come back and are sorted out by type
            // below.
            val settings = settingsClient.getSettingPage(null, null).items
            for (setting: SettingsJSON in settings) {
                // Settings of other types are left untouched; if several SMTP settings exist, each
                // receives the same values.
                when (setting) {
                    is SMTPSettings -> settingsClient.updateSetting(setting.id!!, config.toSmtpSettings())
                    is JabberSettings -> settingsClient.updateSetting(setting.id!!, config.toXmppSettings())
                }
            }
            // The first setting's id serves as the result id whatever its type; an empty list
            // makes settings[0] throw, and the catch turns that into a failure.
            SuccessExportResult(settings[0].id!!, "Notification config synced with Hub")
        } catch (e: Exception) {
            // The failure result logs itself when made; on update it is then discarded.
            FailureExportResult("Failed to sync notification config with Hub", e)
        }
    }

    private fun XdNotificationsConfig.toSmtpSettings(): SmtpSettingsJSON {
        // Connection values come from emailConfigurator, while the enable flag, protocol and
        // defaultSmtp come from the entity.
        val config = emailConfigurator.config
        return SmtpSettingsJSON().also { smtp ->
            smtp.setEnabled(enableSmtp)
            // With SMTP disabled, only the enabled flag is sent.
            if (enableSmtp) {
                smtp.setHost(config.smtpHost)
                smtp.setPort(config.smtpPort)
                // Protocol values other than the three listed fall into the else branch.
                smtp.setProtocol(when (mailProtocol) {
                    XdMailSendProtocol.SMTP -> "SMTP"
                    XdMailSendProtocol.SMTPS -> "SMTP+SSL"
                    XdMailSendProtocol.SMTP_TLS -> "SMTP+TLS"
                    else -> ""
                })

                smtp.setFrom(config.smtpFrom)
                smtp.setLogin(config.smtpLogin)
                smtp.setPassword(config.smtpPassword)

                smtp.setKeyStore(KeyStoreJSON().also {
                    // Points at the Hub key store by the id that KeyStoreHubSyncAdapter stored; it
                    // is null when there is no SSL key or the key was never exported.
                    it.id = config.sslKey?.hubUuid
                })

                // The envelope sender is used only when it is set and defaultSmtp is exactly true,
                // so null counts as false; otherwise smtpFrom is reused.
                smtp.setEnvelopeFrom(if (config.smtpEnvelopeFrom != null && defaultSmtp == true)
                    config.smtpEnvelopeFrom
                else
                    config.smtpFrom)
            }
        }
    }

    private fun XdNotificationsConfig.toXmppSettings(): JabberSettingsJSON {
        val config = jabberConfigurator.config
        return JabberSettingsJSON().also { xmpp ->
            xmpp.setEnabled(enableJabber)
            // With Jabber disabled, only the flag is sent; when it is enabled, SASL is always
            // switched on.
            if (enableJabber) {
                xmpp.setHost(config.jabberServer)
                xmpp.setPort(config.jabberPort)
                xmpp.setServiceName(config.jabberServiceName)
                xmpp.setLogin(config.jabberLogin)
                xmpp.setPassword(config.jabberPassword)
                xmpp.setSASLEnabled(true)
            }
        }
    }

    /**
     * The getter runs on every access, so each call uses the client hubClient holds at that
     * moment.
     */
    private val settingsClient: SettingClient
        get() = hubClient.accountsClientWithLongTimeouts.settingsClient
}
