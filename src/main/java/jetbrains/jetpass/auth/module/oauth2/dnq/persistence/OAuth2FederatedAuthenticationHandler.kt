/*
 * Runs an OAuth2 authorization-code login for one auth module. start checks a proxied request's
 * client and redirect URI, saves that URI as proxyURI, and redirects the browser to the provider.
 * On the callback, restoreState finds the State by its state id. authenticate then exchanges the
 * code for a token and user details, and appends the token to proxyURI when one was set.
 */
package jetbrains.jetpass.auth.module.oauth2.dnq.persistence

import com.intellij.hub.auth.OAuthClientValidationException
import java.net.URI
import java.net.URLDecoder
import javax.servlet.http.HttpServletRequest
import javax.ws.rs.core.Response
import javax.ws.rs.core.UriBuilder
import jetbrains.jetpass.auth.module.dnq.authentication.AuthUrl
import jetbrains.jetpass.auth.module.dnq.authentication.FederatedAuthenticationHandler
import jetbrains.jetpass.auth.module.dnq.authentication.ServletRequestCredentials
import jetbrains.jetpass.auth.module.dnq.authentication.State
import jetbrains.jetpass.auth.module.oauth2.dnq.client.OAuth2API
import jetbrains.jetpass.auth.module.oauth2.dnq.client.OAuth2AuthenticationException
import jetbrains.jetpass.auth.module.oauth2.rest.client.api.OAuth2UserDetails
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.userManagement.persistence.dnq.XdService

class OAuth2FederatedAuthenticationHandler(
        val authModule: XdOAuth2AuthModule,
        val api: OAuth2API,
        val container: JetPassDAOContainer
) : FederatedAuthenticationHandler<OAuth2UserDetails> {

    /**
     * Query parameter names read from the provider's callback; STATE holds the stored state id
     * used by restoreState.
     */
    val CODE = "code"
    val ERROR = "error"
    val ERROR_DESCRIPTION = "error_description"
    val STATE = "state"

    override fun start(request: HttpServletRequest, state: State, stateId: String, authUrl: AuthUrl): Response {
        // check source trust
        if (state.isProxied) {
            val authParameters = state.authParameters
            val clientId = authParameters["client_id"] ?: throw OAuthClientValidationException.invalidParameter("client_id")
            val clientService = XdService.resolve(clientId) ?: throw OAuthClientValidationException.unknownService(clientId)
            if (!clientService.trusted) {
                throw RuntimeException("Can't proxy token to untrusted service")
            }
            val redirectUri = URLDecoder.decode(authParameters["redirect_uri"] ?: throw OAuthClientValidationException.invalidParameter("redirect_uri"), "UTF-8")
            if (!clientService.matchesRedirectUri(redirectUri)) {
                throw OAuthClientValidationException.unregisteredRedirectURI(clientService.name, redirectUri)
            }
            state.proxyURI = URI.create(redirectUri)
        }
        // Only proxied logins forward the client's requested scope.
        val additionalScopes = if (state.isProxied) state.authParameters["scope"] else null
        val startURI = api.getCodeFlow(authModule, state.landingUri, stateId, additionalScopes).authUri
        return Response.seeOther(startURI).build()
    }

    override fun authenticate(credentials: ServletRequestCredentials): OAuth2UserDetails? {
        val request = credentials.request
        val error = request.getParameter(ERROR)
        // With no error parameter the callback counts as success; a missing code is passed on as
        // null.
        if (error == null) {
            val code = request.getParameter(CODE)
            val token = api.getToken(authModule, credentials.state.landingUri, code)
            val userDetails = api.getUserDetails(authModule, container, token)
            credentials.state.also {
                it.proxyURI?.also { uri ->
                    val builder = UriBuilder.fromUri(uri)
                    it.authParameters["state"]?.also { state -> builder.queryParam("state", state) }
                    builder.queryParam("access_token", token)
                    it.proxyURI = builder.build()
                }
            }
            return userDetails
        }
        throw OAuth2AuthenticationException.authorizationError(error, request.getParameter(ERROR_DESCRIPTION))
    }

    /**
     * Returns null without calling the lookup when the callback has no state parameter.
     */
    override fun restoreState(request: HttpServletRequest, authUrl: AuthUrl, restoreState: (String) -> State?): State? {
        val stateId = request.getParameter(STATE)
        return if (stateId == null) null else restoreState(stateId)
    }

    /**
     * The URI the provider sends the browser back to, built by the auth module.
     */
    override fun getReturnUri(authUrl: AuthUrl): URI = URI.create(authModule.getRedirectUri(authUrl))
}
