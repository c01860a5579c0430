/*
 * Reacts to Hub service events: an update to this installation's own service reloads its base URLs
 * into the redirect URI registry, while removing any service refreshes the mobile and Slack
 * integrations.
 */
package jetbrains.youtrack.ring.listeners.hub

import jetbrains.jetpass.api.Service
import jetbrains.jetpass.api.event.Event
import jetbrains.jetpass.client.accounts.Partial
import jetbrains.youtrack.ring.client.hubClient
import jetbrains.youtrack.ring.persistence.ringSettings
import jetbrains.youtrack.ring.rest.redirectUriRegistry
import jetbrains.youtrack.ring.sync.slackIntegrationService
import jetbrains.youtrack.ring.sync.youtrackMobileService

class ServiceHubEventListener : FilteringHubEventListener<Service>(false) {

    override fun handleUpdated(event: Event) {
        if (event.targetId == ringSettings.serviceId) {
            updateUris(event.targetId)
        }
    }

    override fun removed(event: Event) {
        youtrackMobileService.update()
        slackIntegrationService.update()
    }

    private fun updateUris(id: String) {
        // Only base URLs are requested; if Hub returns no service or no URL list, the registry
        // stays unchanged, and duplicate URLs collapse into one set.
        hubClient.accountsClient.serviceClient.getService(id, Partial.service(Partial.Service.BASE_URLS))
            ?.let { it.baseUrls }
            ?.let { baseUrls -> redirectUriRegistry.updateRedirectUris(baseUrls.toSet()) }
    }
}
