/*
 * Keeps a cached set of this service's base URLs as registered in Hub, and adds the base URL of an
 * incoming request when the cache lacks it. The request's scheme, host, port (only when not the
 * default) and context path are joined into the URL. On a miss, the service's current base URLs
 * are fetched from Hub, merged with the new one, cached and pushed back. updateRedirectUris
 * replaces the cache directly, and errors during registration are logged instead of thrown.
 */
package jetbrains.youtrack.ring.sync

import javax.servlet.http.HttpServletRequest
import jetbrains.jetpass.client.accounts.ServiceClient
import jetbrains.jetpass.rest.dto.ServiceJSON
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.ring.client.hubClient
import jetbrains.youtrack.ring.client.ringApi
import jetbrains.youtrack.ring.persistence.ringSettings
import mu.KLogging
import org.springframework.stereotype.Component
import java.util.concurrent.ConcurrentSkipListSet

@LocalScoped
@Component
class RedirectUriRegistry {

    @Volatile
    private var baseUrls: Set<String> = HashSet()

    private val client: ServiceClient
        get() = hubClient.accountsClient.serviceClient

    fun ensureRedirectUriExists(req: HttpServletRequest) {
        val builder = StringBuilder(req.scheme)
        builder.append("://").append(req.serverName)

        if (shouldAppendPortToRedirectUri(req)) {
            builder.append(":").append(req.serverPort)
        }
        if (req.contextPath.isNotEmpty()) {
            builder.append(req.contextPath);
        }
        val uri = builder.toString()
        ensureRedirectUriExists(uri)
    }

    fun ensureRedirectUriExists(uri: String) {
        try {
            // The cache is read without the lock, so only a miss costs a Hub round trip.
            if (baseUrls.contains(uri)) return
            updateServiceRedirectUris(uri)
        } catch (e: Exception) {
            logger.warn("Failed to register redirect uri in Hub", e)
        }
    }

    fun updateRedirectUris(uris: Set<String>) {
        this.baseUrls = ConcurrentSkipListSet(uris)
    }

    @Synchronized
    fun updateServiceRedirectUris(newBaseUrl: String) {
        // request service and merge with passed URI
        val service = ringApi.serviceDAO[ringSettings.serviceId]
        // The new URL goes first, then the service's stored URLs. If the service is not found,
        // only the new URL remains.
        this.baseUrls = mutableSetOf(newBaseUrl).apply { addAll(service?.baseUrls ?: emptyList()) }
        // push updated service data to Hub
        client.updateService(ringSettings.serviceId!!, ServiceJSON().apply {
            baseUrls = this@RedirectUriRegistry.baseUrls
        })
    }

    private fun shouldAppendPortToRedirectUri(req: HttpServletRequest): Boolean {
        return !(
                ("http".equals(req.scheme, true) && req.serverPort == 80) ||
                        ("https".equals(req.scheme, true) && req.serverPort == 443))
    }

    companion object: KLogging()
}
