/*
 * Copies settings that Hub reports as added or updated into local configuration. Each event
 * reloads the settings by its target id through ringApi.settingsDAO, and the concrete type picks
 * the branch: license data goes to application metadata, Jabber and SMTP values go to the shared
 * XdNotificationsConfig, and public settings switch the locale. Jabber and SMTP values are written
 * only when the matching isValid overload passes. SMTP and locale changes also require an embedded
 * Hub, and any other type is only logged.
 */
package jetbrains.youtrack.ring.listeners.hub

import jetbrains.charisma.main.config.ConfigurationUtil
import jetbrains.charisma.persistent.xdApplicationMetaData
import jetbrains.jetpass.api.event.Event
import jetbrains.jetpass.api.settings.JabberSettings
import jetbrains.jetpass.api.settings.LicenseSettings
import jetbrains.jetpass.api.settings.PublicSettings
import jetbrains.jetpass.api.settings.SMTPSettings
import jetbrains.jetpass.api.settings.Settings
import jetbrains.youtrack.api.l10n.localizationService
import jetbrains.youtrack.config.ringConfig
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.XdMailSendProtocol
import jetbrains.youtrack.core.persistent.XdNotificationsConfig
import jetbrains.youtrack.notifications.sending.notificationSettingsRestorer
import jetbrains.youtrack.ring.client.ringApi
import jetbrains.youtrack.ring.persistence.ringSettings
import mu.KLogging

class SettingsHubEventListener : FilteringHubEventListener<Settings>(false) {
    companion object : KLogging()

    override fun handleAdded(event: Event) = updateSettings(event)
    override fun handleUpdated(event: Event) = updateSettings(event)
    private fun updateSettings(event: Event) {
        val settings = ringApi.settingsDAO[event.targetId]
        when(settings) {
            is LicenseSettings -> {
                // The license is copied only when it belongs to this service's own id and the
                // installation is not hosted; licenses of other services are ignored.
                if (ringSettings.serviceId == settings.service?.id && !ConfigurationUtil.isYoutrackHosted) {
                    xdApplicationMetaData.username = settings.licenseName
                    xdApplicationMetaData.license = settings.getLicenseKey()
                }
            }

            is JabberSettings -> {
                // Disabled Jabber settings pass regardless of their other fields; enabled ones
                // need login, host and port.
                if (isValid(settings)) {
                    XdNotificationsConfig.get().let {
                        it.enableJabber = settings.isEnabled!!
                        it.jabberServer = settings.host
                        it.jabberServiceName = settings.serviceName
                        it.jabberPort = settings.port!!
                        it.jabberLogin = settings.login
                        it.jabberPassword = settings.password
                    }
                }
            }

            is SMTPSettings -> {
                // Without an embedded Hub, SMTP changes from Hub are ignored even when valid.
                if (ringConfig.hasEmbeddedHub && (isValid(settings))) {
                    XdNotificationsConfig.get().let {
                        it.enableSmtp = settings.isEnabled!!
                        it.smtpHost = settings.host
                        it.smtpPort = settings.port!!
                        it.smtpFrom = settings.from
                        it.smtpLogin = settings.login
                        it.smtpPassword = settings.password
                        // The Hub protocol name is matched through SMTPSettings.Protocol, and that
                        // enum's name goes to XdMailSendProtocol.fromString; an unmatched name
                        // passes null.
                        it.mailProtocol = XdMailSendProtocol.fromString(SMTPSettings.Protocol.fromName(settings.protocol)?.name)
                    }
                    // Called only after every SMTP field above is written, so the restore works
                    // from the updated config.
                    notificationSettingsRestorer.restoreSmtp()
                }
            }

            else -> {
                if (settings is PublicSettings) {
                    if (ringConfig.hasEmbeddedHub) {
                        // Local locales are matched on language only, so Hub's locale picks every
                        // local locale with that language; changeLocale runs once per match, and
                        // nothing changes when none match.
                        val ourLocale = localizer.allLocales.filter { it.locale.language == settings.locale!!.language }
                        ourLocale.forEach {
                            localizationService.changeLocale(it.locale)
                        }
                    }
                } else {
                    logger.warn("Unknown settings type seceived from Hub [${event.targetType}], ignoring")
                }
            }
        }
    }


    /**
     * Disabled SMTP settings are always valid; enabled ones need host, port and from.
     */
    private fun isValid(settings: SMTPSettings) = !settings.isEnabled!! || (settings.host != null && settings.port != null && settings.from != null)
    /**
     * Disabled Jabber settings are always valid; enabled ones need login, port and host.
     */
    private fun isValid(settings: JabberSettings) = !settings.isEnabled!! || (settings.login != null && settings.port != null && settings.host != null && settings.port != null)
}
