/*
 * Defines the root service entity as a singleton that, when first created, gets a fixed UUID, is
 * marked trusted, gets its own license settings and points hostService at itself. Before each
 * flush, a new root gets the all-users group as a viewer, a changed non-empty home URL is sent to
 * the host-to-base configuration bean, and turning trust off is rejected. Deleting it always
 * throws. Redirect matching and the redirect URI list also accept the default base URL.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import java.net.URI

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.IndestructibleEntityException
import jetbrains.jetpass.userManagement.persistence.throwUserConstraintValidationException
import jetbrains.jetpass.webr.HubHostToBaseConfiguration
import jetbrains.jetpass.webr.defaultBaseURL

import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdLink1

class XdRootService(entity: Entity) : XdService(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdRootService>("JPRootService") {

        override fun initEntityType() {
            // Reading instance while the entity type initializes makes sure the singleton is
            // resolved up front.
            instance
        }

        val instance by xdSingleton {
            init("jetbrains-hub-service", "Hub")
            uuid = "0-0-0-0-0"
            applicationName = "Hub"
            trusted = true
            license = XdLicenseSettings.new().also {
                it.service = this
            }
            // Being its own host means XdRoots.getHubLicense reads the license created just above.
            hostService = this
        }
    }

    var hostService by xdLink1(XdService)

    override fun beforeFlush() {
        super.beforeFlush()
        if (isNew) {
            viewers.add(XdAllUsersGroup.instance)
        }
        // Only a home URL changed in this transaction and non-empty is sent; null or empty leaves
        // the configuration unchanged.
        if (hasChanges(XdRootService::homeUrl) && homeUrl?.isNotEmpty() == true) {
            hostToBaseUrlConfiguration.setDefaultBaseUrl(homeUrl)
        }
        // A trusted value that changed to false fails the flush.
        if (hasChanges(XdRootService::trusted) && !trusted) {
            throwUserConstraintValidationException(
                this,
                "Hub can't be distrusted",
            )
        }
    }

    override fun destructor() {
        throw IndestructibleEntityException.cantDeleteRootService(this)
    }

    // Redirects relative to the default base URL are accepted as well
    override fun matchesRedirectUri(uri: String?): Boolean {
        // When defaultBaseURL is null, only the inherited match counts.
        val requestBaseURL = defaultBaseURL
        return super.matchesRedirectUri(uri) || (requestBaseURL != null
                && XdService.matchesRedirectUri(uri, requestBaseURL.toString(), redirectURIs))
    }

    override val allRedirectUris: List<URI>
        get() = XdService.getAllRedirectUris(baseURLs + listOfNotNull(homeUrl, defaultBaseURL?.toString()), redirectURIs)
}

/**
 * The Spring bean is resolved through a delegate.
 */
private val hostToBaseUrlConfiguration: HubHostToBaseConfiguration by SpringUtils.bean()
