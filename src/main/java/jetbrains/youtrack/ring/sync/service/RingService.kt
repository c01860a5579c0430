/*
 * Defines what each application service must provide to be registered and kept current on the
 * accounts server, plus shared helpers. `client` acts with the application's own credentials,
 * while implementations sign in as the service itself to write vendor data. The helpers build the
 * icon as a data URI, find a service by key and compute a home URL. The companion supplies the
 * logger and the vendor, version and release values that implementations reuse.
 */
package jetbrains.youtrack.ring.sync.service

import com.intellij.hub.core.data.uri.DataURI
import java.io.InputStream
import jetbrains.charisma.main.applicationReleaseDateManager
import jetbrains.charisma.persistent.xdNotificationsConfig
import jetbrains.jetpass.api.Service
import jetbrains.jetpass.client.Filter
import jetbrains.jetpass.client.accounts.ServiceClient
import jetbrains.youtrack.config.centralManager
import jetbrains.youtrack.ring.client.hubClient
import mu.KLogging
import webr.framework.url.UrlUtil

/**
 * Representation of the application as a service in Hub.
 *
 *
 * Service key a.k.a. client-ID
 *
 *
 * Service uuid
 *
 *
 * Service secret
 *
 *
 * Service home URL.  http:// is prepended if a protocol prefix is not provided.
 *
 *
 * Optionally, the icon is taken from the classpath and passed as a data URI.
 */
interface RingService {
    val key: String
    val uuid: String
    val secret: String
    val isRegistered: Boolean
    fun register()
    fun update()

    val client: ServiceClient
        get() = hubClient.accountsClient.serviceClient

    val youTrackIconDataUri: String?
        get() {
            var iconDataUri: String? = null
            try {
                // If the resource is missing or encoding fails, the error is logged and the icon
                // is null instead of an exception.
                val resource: InputStream = javaClass.classLoader.getResourceAsStream("jetbrains/youtrack/application/youtrack.svg")
                iconDataUri = DataURI("image/svg+xml", resource).dataURI
            } catch (e: Exception) {
                logger.warn("Can't fetch an icon for YouTrack Ring service", e)
            }
            return iconDataUri
        }

    fun fetchServiceByKey(): Service? {
        val filter = Filter()
        filter.query("key: " + key)
        val servicePage = client.getServicePage(filter, null)
        // Only the first match of the key query is used; no match gives null.
        return servicePage.services.firstOrNull()
    }

    fun getYouTrackHomeUrl(): String {
        val baseUrl: String? = try {
            // The notification base URL wins; the global base URL is used only when it is null.
            xdNotificationsConfig.baseUrl ?: UrlUtil.getGlobalBaseUrl()
        } catch (e: Exception) {
            logger.warn("Unable to compute home URL for YouTrack service, falling back to 127.0.0.1", e)
            null
        }

        return normalizeUrl(baseUrl ?: "http://127.0.0.1")
    }

    private fun normalizeUrl(url: String): String {
        return if (url.startsWith("http")) url else "http://$url"
    }

    companion object : KLogging() {

        const val VENDOR = "Example Vendor"
        /**
         * Built once when the companion initializes; version "5" and build "42" give "5.42".
         */
        val VERSION = centralManager.appicationVersion + "." + centralManager.appicationBuild
        val RELEASE_DATE = applicationReleaseDateManager.releaseDateAsCaledar
    }
}
