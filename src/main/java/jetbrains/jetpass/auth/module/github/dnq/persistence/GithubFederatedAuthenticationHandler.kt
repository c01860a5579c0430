/*
 * Runs a GitHub OAuth sign-in for an auth module. `start` redirects the browser to the URI that
 * GithubAPI builds, and `restoreState` finds the saved State from the callback's state parameter.
 * `authenticate` then trades the code for a token, fetches the user and builds a
 * GithubUserDetailsImpl. If the module lists allowed organizations, the user must belong to at
 * least one of them. For proxied states, `proxyRequest` checks the client during `start` and
 * stores its redirect URI in State.proxyURI, and `proxyResponse` later adds the token to it, so
 * both calls must see the same State object.
 */
package jetbrains.jetpass.auth.module.github.dnq.persistence

import com.intellij.hub.auth.OAuthClientValidationException
import java.net.URI
import java.net.URLDecoder
import java.util.Locale
import javax.servlet.http.HttpServletRequest
import javax.ws.rs.core.Response
import javax.ws.rs.core.UriBuilder
import jetbrains.jetpass.auth.module.dnq.authentication.AuthUrl
import jetbrains.jetpass.auth.module.dnq.authentication.AuthenticationException
import jetbrains.jetpass.auth.module.dnq.authentication.FederatedAuthenticationHandler
import jetbrains.jetpass.auth.module.dnq.authentication.ServletRequestCredentials
import jetbrains.jetpass.auth.module.dnq.authentication.State
import jetbrains.jetpass.auth.module.github.api.user.details.GithubUserDetailsImpl
import jetbrains.jetpass.auth.module.github.dnq.xd.XdGithubAuthModule
import jetbrains.jetpass.auth.module.github.rest.client.api.GithubUserDetails
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.userManagement.persistence.dnq.XdRootService
import jetbrains.jetpass.userManagement.persistence.dnq.XdService

class GithubFederatedAuthenticationHandler(private val xdAuthModule: XdGithubAuthModule,
                                           private val api: GithubAPI,
                                           private val container: JetPassDAOContainer)
    : FederatedAuthenticationHandler<GithubUserDetails> {

    override fun start(request: HttpServletRequest, state: State, stateId: String, authUrl: AuthUrl): Response {
        val startURI = api.getAuthURI(xdAuthModule, state.landingUri, stateId, proxyRequest(state))
        return Response.seeOther(startURI).build()
    }

    override fun restoreState(request: HttpServletRequest, authUrl: AuthUrl, restoreState: (String) -> State?)
            : State? {
        // Returns null without calling restoreState when the callback carries no state parameter.
        return request.getParameter(STATE)?.let {restoreState(it)}
    }

    @Throws(AuthenticationException::class)
    override fun authenticate(credentials: ServletRequestCredentials): GithubUserDetails? {
        // A missing code parameter becomes an empty string, so the token exchange is still
        // attempted with it.
        val code = credentials.request.getParameter(CODE) ?: ""
        val state =credentials.state

        val token = api.getToken(xdAuthModule, state.landingUri, code)
        val user = api.getUser(xdAuthModule, token)

        val organizations = xdAuthModule.allowedOrganizations ?: ""
        // Splits on commas, trims, lowercases and drops blanks, so " Acme, ,beta" gives
        // {"acme","beta"}; an empty set turns the organization check off below.
        val allowedOrganizations = organizations
                .split(',')
                .asSequence()
                .mapNotNull { it.trim().toLowerCase(Locale.getDefault()).takeIf { it.isNotEmpty() } }
                .toSet()

        if (allowedOrganizations.isNotEmpty()) {
            val actualOrganizations = api.getOrganizations(xdAuthModule, token)
            if (!actualOrganizations
                            .any { allowedOrganizations.contains(it.toLowerCase(Locale.getDefault())) }) {
                // The error names the host application, falling back to the service name when
                // applicationName is null.
                val rootService = XdRootService.instance.hostService
                throw GithubAuthenticationException.userDoesntBelongToOrganization(
                        rootService.applicationName ?: rootService.name,
                        allowedOrganizations
                )
            }
        }

        val authenticationResult = GithubUserDetailsImpl()
        authenticationResult.setAuthModule(container.jetPassAuthModuleDAO.wrapEntity(xdAuthModule))
        authenticationResult.login = user.login
        authenticationResult.fullName = user.name
        authenticationResult.avatar = user.avatar_url
        authenticationResult.setEmail(api.getEmail(xdAuthModule, token))

        // Changes state.proxyURI in place to carry the token; nothing happens unless proxyRequest
        // set it during start.
        proxyResponse(state, token)

        return authenticationResult
    }

    override fun getReturnUri(authUrl: AuthUrl): URI = URI.create(xdAuthModule.getRedirectUri(authUrl))

    companion object {
        val STATE = "state"
        val CODE = "code"

        // For a proxied state, checks client_id and redirect_uri from the saved auth parameters
        // and returns the requested scopes split on single spaces, or null when scope is absent;
        // non-proxied states get null. A missing, unknown or untrusted client, or an unregistered
        // redirect URI, throws and aborts the start.
        private fun proxyRequest(state: State): Array<String>? {
        	return if (state.isProxied) {
                val authParams = state.authParameters
                val clientId = authParams["client_id"] ?:
                    throw OAuthClientValidationException.invalidParameter("client_id")
                val clientService = XdService.resolve(clientId) ?:
                    throw OAuthClientValidationException.unknownService(clientId)
                if (!clientService.trusted) {
                    throw RuntimeException("Can't proxy token to untrusted service")
                }

                // redirect_uri is URL-decoded as UTF-8 before it is matched against the client's
                // registered redirect URIs and stored as proxyURI.
                val redirectUri = URLDecoder.decode(authParams["redirect_uri"] ?:
                    throw OAuthClientValidationException.invalidParameter("redirect_uri"), "UTF-8")
                if (!clientService.matchesRedirectUri(redirectUri)) {
                    throw OAuthClientValidationException.unregisteredRedirectURI(clientService.name, redirectUri)
                }

                state.proxyURI = URI.create(redirectUri)
                authParams["scope"]?.split(' ')?.toTypedArray()
            } else {
                null
            }
        }

        // Rebuilds proxyURI with the client's own state parameter, if present, and then
        // access_token. For example, a proxyURI of cb with state s and token t becomes
        // cb?state=s&access_token=t.
        private fun proxyResponse(state: State, token: String?) {
            state.proxyURI?.let { proxyURI ->
                val uriBuilder = UriBuilder.fromUri(proxyURI)
                state.authParameters["state"]?.let { stateParam ->
                    uriBuilder.queryParam("state", stateParam)
                }
                uriBuilder.queryParam("access_token", token)
                state.proxyURI = uriBuilder.build()
            }
        }
    }

}
