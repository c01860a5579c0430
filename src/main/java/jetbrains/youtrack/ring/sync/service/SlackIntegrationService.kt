/*
 * Registers and refreshes the chat integration as a service on the accounts server, keeping its
 * key, id and secret in `ringSettings`. When a setting is null, the matching property returns the
 * marker "service-is-disabled". `update` looks the service up by key and registers it if nothing
 * is found; otherwise it resends the description and vendor data. If the server rejects that with
 * a web error, the found service is deleted and registered again under a fresh secret.
 */
package jetbrains.youtrack.ring.sync.service

import java.util.UUID
import javax.ws.rs.WebApplicationException
import javax.ws.rs.core.UriBuilder
import jetbrains.charisma.main.config.ConfigurationParameter
import jetbrains.jetpass.api.Service
import jetbrains.jetpass.client.Filter
import jetbrains.jetpass.rest.dto.ServiceJSON
import jetbrains.youtrack.config.centralManager
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.ring.client.hubClient
import jetbrains.youtrack.ring.persistence.ringSettings
import mu.KLogging
import org.springframework.stereotype.Component

@Component
@LocalScoped
internal class SlackIntegrationService : RingService {

    /**
     * Read once per instance; it serves as the home URL and as the base of the OAuth redirect URI.
     */
    private val url = ConfigurationParameter.getParameter("jetbrains.youtrack.konnector.url", "https://integration.example")

    override val key: String
        get() = ringSettings.konnectorKey ?: "service-is-disabled"

    override val uuid: String
        get() = ringSettings.konnectorServiceId ?: "service-is-disabled"

    override val secret: String
        get() = ringSettings.konnectorSecret ?: "service-is-disabled"

    override val isRegistered: Boolean
        get() = getService() != null

    override fun register() {
        // The new secret must be stored before `toDto` reads it. Likewise, the id returned by the
        // server must be stored before `updateVendorData` reads `uuid`.
        ringSettings.konnectorSecret = UUID.randomUUID().toString()
        ringSettings.konnectorServiceId = client.createService(toDto(), null).id
        updateVendorData(uuid, secret)
    }

    override fun update() {
        val service = getService()
        if (service == null) {
            register()
        } else {
            try {
                client.updateService(uuid, toDto())
                updateVendorData(uuid, secret)
            } catch (e: WebApplicationException) {
                // The response body is logged to show why the server refused the update.
                val entity = e.response.readEntity(String::class.java)
                logger.warn("Slack Integration service id/secret mismatch. The service will be recreated.")
                logger.warn(entity, e)

                // The delete uses the id from the lookup by key, not the stored `uuid`.
                client.deleteService(service.id)

                register()
            }

        }
    }

    private fun toDto(): ServiceJSON {
        val dto = ServiceJSON()
        dto.id = uuid
        dto.key = key
        dto.secret = secret
        dto.isTrusted = true
        dto.homeUrl = url
        dto.setName(centralManager.applicationName + " Slack Integration")
        dto.iconUrl = youTrackIconDataUri
        // Appends the path segments ring and oauth to the configured URL.
        dto.redirectUris = listOf(UriBuilder.fromPath(url).path("ring").path("oauth").build().toString())

        return dto
    }

    private fun updateVendorData(serviceId: String, secret: String) {
        // Signs in as the service itself with its id and secret, so the stored secret has to match
        // the one the server holds.
        val serviceClient = hubClient.accountsClient.hubClient.getAccountsClient(serviceId, secret).serviceClient
        val updatedService = ServiceJSON()
        updatedService.applicationName = "YouTrack Slack Integration"
        updatedService.version = RingService.VERSION
        updatedService.vendor = RingService.VENDOR
        updatedService.releaseDate = RingService.RELEASE_DATE
        serviceClient.updateService(serviceId, updatedService)
    }

    private fun getService(): Service? {
        val filter = Filter()
        filter.query("key: " + key)
        return client.getServicePage(filter, null).services.firstOrNull()
    }

    companion object : KLogging()
}
