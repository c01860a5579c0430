/*
 * Registers and refreshes the mobile client as a service on the accounts server, using a fixed key
 * that also serves as its secret. `update` resends the service description and vendor data when a
 * service with that key exists; otherwise it registers one. Vendor data is always written through
 * a client signed in as the service itself.
 */
package jetbrains.youtrack.ring.sync.service

import jetbrains.jetpass.rest.dto.ServiceJSON
import jetbrains.youtrack.config.centralManager
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.ring.client.hubClient
import org.springframework.stereotype.Component

@Component
@LocalScoped
internal class YouTrackMobileService : RingService {

    override val key="<youtrack-mobile-client-id>"

    override val secret = key

    /**
     * Computed once and cached for the life of the instance: the first read registers the service
     * if needed, and later reads make no server call.
     */
    override val uuid: String by lazy {
        if (!isRegistered) {
            register()
        }

        fetchServiceByKey()?.id ?: "unknown"
    }

    override val isRegistered: Boolean
        get() = fetchServiceByKey() != null

    override fun register() {
        client.createService(toDto(), null)
        updateVendorData(uuid, secret)
    }

    override fun update() {
        if (isRegistered) {
            client.updateService(uuid, toDto())
            updateVendorData(uuid, secret)
        } else {
            register()
        }
    }

    private fun toDto(): ServiceJSON {
        val dto = ServiceJSON()
        dto.key = key
        dto.secret = secret
        // Unlike the other services, which are marked trusted, this one is untrusted.
        dto.isTrusted = false
        dto.redirectUris = setOf("ytoauth://landing.url")
        dto.setName("${centralManager.applicationName} Mobile")
        dto.iconUrl = youTrackIconDataUri
        return dto
    }

    private fun updateVendorData(serviceId: String, secret: String) {
        val serviceClient = hubClient.accountsClient.hubClient.getAccountsClient(serviceId, secret).serviceClient
        val updatedService = ServiceJSON()
        updatedService.applicationName = "YouTrack Mobile"
        updatedService.version = RingService.VERSION
        updatedService.vendor = RingService.VENDOR
        updatedService.releaseDate = RingService.RELEASE_DATE
        serviceClient.updateService(serviceId, updatedService)
    }
}
