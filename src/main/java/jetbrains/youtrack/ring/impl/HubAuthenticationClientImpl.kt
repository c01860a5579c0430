/*
 * Obtains an access token for this service through the OAuth2 client-credentials flow. It
 * authenticates with the service id and secret from the Ring settings.
 */
package jetbrains.youtrack.ring.impl

import com.intellij.hub.auth.oauth2.token.AccessToken
import jetbrains.youtrack.api.ring.HubAuthenticationClient
import jetbrains.youtrack.ring.client.hubClientFactory
import jetbrains.youtrack.ring.client.ringApi
import jetbrains.youtrack.ring.persistence.ringSettings
import org.springframework.stereotype.Component

@Component("hubAuthenticationClient")
class HubAuthenticationClientImpl : HubAuthenticationClient {
    override fun loginAsHubService(): AccessToken {
        val oauth2Client = hubClientFactory.clients.oauthClient
        val clientFlowBuilder = oauth2Client.clientFlow()
        clientFlowBuilder.clientId(ringSettings.serviceId)
        clientFlowBuilder.clientSecret(ringSettings.secret)
        // Adds one scope per item in ringApi.serviceDAO.allItems, using the item's id; if there
        // are no items, the flow is built with no scopes.
        for (s in ringApi.serviceDAO.allItems) {
            clientFlowBuilder.addScope(s.getId())
        }
        val clientFlow = clientFlowBuilder.build()
        return clientFlow.token
    }
}
