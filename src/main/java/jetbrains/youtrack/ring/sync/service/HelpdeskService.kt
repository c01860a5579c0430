/*
 * Keeps an application's service entry on the accounts server in step with its license: a non-null
 * `license` creates or refreshes the service, and a null one removes it. Registering and
 * refreshing both make three calls in this order. First the service description goes out through
 * `client`. Then vendor data is written through a client signed in as the service itself with
 * `uuid` and `secret`. Last, the license settings are sent. Subclasses supply `key`, `secret`,
 * `applicationName` and `license`.
 */
package jetbrains.youtrack.ring.sync.service

import jetbrains.charisma.persistent.xdApplicationMetaData
import jetbrains.jetpass.rest.dto.LicenseJSON
import jetbrains.jetpass.rest.dto.ServiceJSON
import jetbrains.youtrack.ring.client.hubClient

abstract class HelpdeskService : RingService {
    /**
     * Each read looks the service up on the server by key and registers it first if none is found;
     * "unknown" is returned if the lookup still finds nothing.
     */
    override val uuid: String
        get(){
            if (!isRegistered) {
                register()
            }
            return fetchServiceByKey()?.id ?: "unknown"
        }

    override val isRegistered: Boolean
        get() = fetchServiceByKey() != null

    abstract val applicationName: String

    abstract val license: String?

    override fun register() {
        client.createService(toDto(), null)
        updateVendorData(uuid, secret)
        client.updateService(uuid, toLicenseDto())
    }

    /**
     * With no license and no registered service, nothing is sent.
     */
    override fun update() {
        if (license != null && !isRegistered) {
            register()
        } else if (license != null && isRegistered) {
            client.updateService(uuid, toDto())
            updateVendorData(uuid, secret)
            client.updateService(uuid, toLicenseDto())
        } else if (license == null && isRegistered) {
            client.deleteService(uuid)
        }
    }

    private fun toDto(): ServiceJSON {
        val dto = ServiceJSON()
        dto.key = key
        dto.secret = secret
        dto.isTrusted = true
        dto.homeUrl = getYouTrackHomeUrl()
        dto.redirectUris = setOf("ytoauth://landing.url")
        dto.setName(applicationName)
        dto.iconUrl = youTrackIconDataUri

        return dto
    }

    private fun toLicenseDto(): ServiceJSON {
        val serviceJSON = ServiceJSON()
        val licenseSettings = LicenseJSON()
        // The license name comes from the user name in the application metadata, not from the
        // subclass.
        licenseSettings.setLicenseName(xdApplicationMetaData.username)
        licenseSettings.licenseKey = license
        serviceJSON.licenseSettings = licenseSettings
        return serviceJSON
    }

    private fun updateVendorData(serviceId: String, secret: String) {
        val serviceClient = hubClient.accountsClient.hubClient.getAccountsClient(serviceId, secret).serviceClient
        val updatedService = ServiceJSON()
        updatedService.applicationName = applicationName
        updatedService.version = RingService.VERSION
        updatedService.vendor = RingService.VENDOR
        updatedService.releaseDate = RingService.RELEASE_DATE
        serviceClient.updateService(serviceId, updatedService)
    }
}
