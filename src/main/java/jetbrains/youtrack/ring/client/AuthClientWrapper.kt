/*
 * Exchanges a user's login and password for a Hub OAuth2 token through the resource owner flow,
 * and hands out the accounts clients and REST root of the shared Hub client factory. Each call to
 * login builds a fresh flow from the stored service ID and secret. Every property reads
 * hubClientFactory anew on each access rather than keeping a client.
 */
package jetbrains.youtrack.ring.client

import jetbrains.jetpass.client.accounts.BaseAccountsClient
import jetbrains.jetpass.client.oauth2.token.OAuth2ResourceOwnerFlow
import jetbrains.youtrack.authentication.LoginContext
import jetbrains.youtrack.ring.persistence.ringSettings

import org.springframework.stereotype.Service

@Service("hubClient")
class AuthClientWrapper {
    fun login(context: LoginContext): String? {
        // A missing login or password becomes an empty string, so the flow is still built and sent
        // instead of failing here.
        val login = context.login ?: ""
        val password = context.password ?: ""
        val flow = buildOwnerFlow(login, password)
        val token = flow.token
        return token.getUser()
    }

    private fun buildOwnerFlow(login: String, password: String): OAuth2ResourceOwnerFlow {
        val oauth2Client = hubClientFactory.clients.oauthClient
        val ownerFlowBuilder = oauth2Client.resourceOwnerFlow()
        // The service ID serves as both the OAuth2 client ID and the requested scope, and the
        // secret authenticates that client.
        ownerFlowBuilder.clientId(ringSettings.serviceId)
        ownerFlowBuilder.addScope(ringSettings.serviceId)
        ownerFlowBuilder.clientSecret(ringSettings.secret)
        ownerFlowBuilder.username(login)
        ownerFlowBuilder.password(password)
        return ownerFlowBuilder.build()
    }

    val accountsClient: BaseAccountsClient
        get() = hubClientFactory.clients.accountsClient

    val anonymousAccountsClient: BaseAccountsClient
        get() = hubClientFactory.clients.anonymousAccountsClient

    /**
     * Returns the factory's accountsClientForApi.
     */
    val accountsClientWithLongTimeouts: BaseAccountsClient
        get() = hubClientFactory.clients.accountsClientForApi

    /** The address of Hub's REST root, ending in a slash: an entity's URL is this and its path ("users/<id>"). */
    val endpoint: String
        get() = accountsClient.rootResource.uri.toString().trimEnd('/') + "/"
}
