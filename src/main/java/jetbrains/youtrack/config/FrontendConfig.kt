/*
 * Collects the settings the web frontend starts with into one object whose fields are all computed
 * at construction, from the current request, configuration parameters, application metadata and
 * the Ring config. The nested Hosted, L10n and Ring objects are built as fields, so one
 * construction reads everything once.
 */
package jetbrains.youtrack.config

import jetbrains.charisma.main.config.ConfigurationParameter
import jetbrains.charisma.main.config.ConfigurationUtil
import jetbrains.charisma.persistent.isReadonly
import jetbrains.youtrack.api.l10n.predefinedQueriesProviders
import jetbrains.youtrack.api.ring.RingUrls
import jetbrains.youtrack.gaprest.filters.gapRequest
import jetbrains.youtrack.persistent.XdApplicationMetaData

/**
 * The settings that the web frontend starts with, for the request in [gapRequest]; read in a transaction.
 * The licence checker is out of the build, so the licence reads as not checked.
 */
class FrontendConfig {
    /**
     * Empty when there is no current request.
     */
    val contextPath: String = gapRequest?.contextPath ?: ""
    /**
     * Defaults to dashboard with an embedded Hub, else issues; a leading slash is dropped, so
     * "/issues" becomes "issues".
     */
    val defaultPage: String = ConfigurationParameter.getParameter("jetbrains.youtrack.default.page",
        if (ringConfig.hasEmbeddedHub) "dashboard" else "issues").removePrefix("/")
    val logoUrl: String? = null
    val statisticsEnabled = false
    val version: String = centralManager.appicationVersion
    val readOnly = isReadonly
    val licenseError: String? = "The licence is not checked"
    val hosted = Hosted()
    val l10n = L10n()
    val ring = Ring()

    class Hosted {
        val domain: String? = XdApplicationMetaData.get().domain
        val hosted = ConfigurationUtil.isYoutrackHosted
        val availabilityZone: String = System.getProperty("jetbrains.youtrack.hosted.availabilityZone", "standalone")
    }

    class L10n {
        private val serverLocale = XdApplicationMetaData.locale
        val language: String = serverLocale.language
        val isRTL = XdApplicationMetaData.get().rtlEnabled
        val translationsUrl: String? = null
        /**
         * A full language tag such as en-US, while language holds only en.
         */
        val locale: String = serverLocale.toLanguageTag()
        val predefinedQueries: Map<String, String> = predefinedQueriesProviders.getPredefinedQueries()
    }

    class Ring {
        val broken = ringConfig.isBroken
        val enabled = ringConfig.isEnabled
        val hasEmbeddedHub = ringConfig.hasEmbeddedHub
        val readOnly = ringConfig.isReadOnly
        val serviceId = ringConfig.youTrackServiceId
        val searchBotToken: String? = null
        /**
         * The raw hub URL parameter, read apart from ringConfig and nullable.
         */
        val url: String? = ConfigurationParameter.getParameter(RingUrls.HUB_URL_PARAMETER)
    }
}
