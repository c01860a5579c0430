/*
 * Builds an accounts client on top of a Hub client. Its REST calls go under the hub root's "rest"
 * path, and its base URL comes from the hub client. OAuth requests are checked by a validator
 * built with no permanent-token cache.
 */
package jetbrains.jetpass.client.accounts

import com.intellij.hub.auth.oauth2.consumer.TokenHolder

import javax.ws.rs.client.WebTarget

import jetbrains.jetpass.client.hub.HubClient
import jetbrains.jetpass.client.resource.PermanentTokenCache
import jetbrains.jetpass.client.resource.RequestValidator

class ImmutableAccountsClient(override val hubClient: HubClient, authTokenHolder: TokenHolder<*>?) : BaseAccountsClient(authTokenHolder) {
    override val rootResource: WebTarget = hubClient.rootResource.path("rest")
    override var oAuthRequestValidator: RequestValidator = RequestValidator(this, PermanentTokenCache.Builder.noCache(this))
    override val baseURL: String
        get() = hubClient.baseUrl
}
