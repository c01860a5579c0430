/*
 * Links application metadata to Hub's built-in authorization module and pushes the locale and
 * company logo into Hub's public settings. add finds the module by query, stores its id as the
 * entity's hubUuid, then runs the same settings sync that update uses. On a hosted first run, add
 * also turns off self-registration on that module. The settings sync sends two separate updates,
 * the locale only with an embedded Hub and the logo every time; each has its own error handling,
 * so a failure in one does not stop the other. Removal is not supported.
 */
package jetbrains.youtrack.ring.export.adapter

import javax.ws.rs.WebApplicationException

import com.intellij.hub.core.data.uri.DataURI

import jetbrains.charisma.main.config.ConfigurationUtil
import jetbrains.jetpass.auth.module.core.rest.client.json.CoreauthmoduleJSON
import jetbrains.jetpass.client.Filter
import jetbrains.jetpass.client.accounts.AuthModuleClient
import jetbrains.jetpass.client.accounts.SettingClient
import jetbrains.jetpass.rest.dto.LocaleJSON
import jetbrains.jetpass.rest.dto.PublicSettingsJSON
import jetbrains.youtrack.api.ring.HubExportResult
import jetbrains.youtrack.persistent.XdApplicationMetaData
import jetbrains.youtrack.config.ringConfig
import jetbrains.youtrack.ring.hubUuid
import jetbrains.youtrack.ring.client.hubClient
import jetbrains.youtrack.ring.export.FailureExportResult
import jetbrains.youtrack.ring.export.SuccessExportResult
import jetbrains.youtrack.ring.persistence.persistentLog

import mu.KLogging

class MetaDataHubSyncAdapter : XdEntityHubSyncAdapter<XdApplicationMetaData>() {

    companion object : KLogging()

    private val authModuleClient: AuthModuleClient
        get() = hubClient.accountsClientWithLongTimeouts.authModuleClient

    private val settingsClient: SettingClient
        get() = hubClient.accountsClientWithLongTimeouts.settingsClient

    override fun add(youtrackEntity: XdApplicationMetaData): HubExportResult {
        // The query must match Hub's module type name exactly; only the first module on the
        // returned page is used.
        val authmoduleJSONs = authModuleClient.getAuthModulePage(Filter().query("type: {Build-in Authorization}"), null).getAuthmodules()
        return if (authmoduleJSONs.isEmpty()) {

            // Nothing is thrown here; a fresh IllegalStateException is attached as the cause of
            // the failure result.
            FailureExportResult("Can't locate built-in authorization module in Hub", IllegalStateException())
        } else {
            val ringId = authmoduleJSONs.first().id!!

            // hubUuid is set before the settings sync, so it stays set even if that sync throws.
            youtrackEntity.hubUuid = ringId
            updateLocaleAndLogoSettings(youtrackEntity)

            // Registration is disabled only when both conditions hold; an exception from
            // updateAuthModule propagates out of add.
            if (youtrackEntity.isApplicationFirstRun && ConfigurationUtil.isYoutrackHosted) {
                disallowUserRegistration(ringId)
            }
            SuccessExportResult(ringId, "Application metadata synchronized with Hub")
        }
    }

    override fun update(youtrackEntity: XdApplicationMetaData) {
        updateLocaleAndLogoSettings(youtrackEntity)
    }

    private fun updateLocaleAndLogoSettings(config: XdApplicationMetaData) {
        val settings = settingsClient.getSettingPage(Filter().query("type: public"), null).items
        // Unlike the Hub call errors below, an empty result throws and is not caught here, so both
        // add and update fail.
        if (settings.isEmpty()) {
            throw IllegalStateException("Hub returned no Settings for type 'public', skipping locale and logo sync")
        }
        val settingsId = settings[0].id!!
        if (ringConfig.hasEmbeddedHub) {
            try {
                // The locale is read from the companion-level XdApplicationMetaData.locale, not
                // from the config argument.
                val locale = XdApplicationMetaData.locale
                settingsClient.updateSetting(settingsId, PublicSettingsJSON().also {
                    it.id = settingsId
                    it.setLocale(LocaleJSON().apply {
                        // For example, the tag en-US becomes name en_US, region US and language
                        // en.
                        name = locale.toLanguageTag().replace("-", "_")
                        region = locale.country
                        language = locale.language
                    })
                })
            } catch (e: WebApplicationException) {
                // The Hub error body is read from the response and logged together with the
                // exception.
                val hubMessage = e.response.readEntity(String::class.java)
                logger.warn(hubMessage, e)
                persistentLog.warn("Got error while exporting locale data into Hub: ${e.message} $hubMessage")
            } catch (e: Exception) {
                persistentLog.warn("Hub is not able to switch locale to ${XdApplicationMetaData.locale}", e)
            }
        }

        try {
            // This DTO is separate from the locale one and carries the logo and the motto flag.
            val settingJSON = PublicSettingsJSON()
            settingJSON.id = settingsId
            val logo = config.logo

            if (logo == null) {
                // A missing logo is still sent, as an empty string, rather than skipped.
                settingJSON.setCompanyLogo("")
            } else {
                // withContent passes the logo content to the lambda, which wraps it in a data URI
                // and falls back to image/png when the MIME type is null.
                settingJSON.setCompanyLogo(logo.withContent {
                    DataURI(
                        logo.mimeType ?: "image/png",
                        it
                    ).dataURI
                })
            }
            // The motto is hidden on every sync, whether or not a logo is present.
            settingJSON.setHubMottoHidden(true)
            settingsClient.updateSetting(settingsId, settingJSON)
        } catch (e: WebApplicationException) {
            val hubMessage = e.response.readEntity(String::class.java)
            logger.warn(hubMessage, e)
            persistentLog.warn("Got error while exporting custom logo into Hub: ${e.message}")
        } catch (e: Exception) {
            persistentLog.warn("Failed to update custom logo in Hub", e)
        }
    }

    private fun disallowUserRegistration(moduleId: String) {
        // Only the registration flag is set on the module DTO sent to Hub.
        val module = CoreauthmoduleJSON()
        module.isRegistrationEnabled = false

        authModuleClient.updateAuthModule(moduleId, module)
    }

    /**
     * Throws on every call.
     */
    override fun remove(youtrackEntity: XdApplicationMetaData) = throw UnsupportedOperationException("Application metadata cannot be removed")
}
