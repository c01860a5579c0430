/*
 * Runs an OpenID login in two steps. start discovers the provider for the configured module, saves
 * the discovery result on the login State and redirects to the provider. The return address
 * carries the state id in openIDState. On return, restoreState finds the State from that
 * parameter, and authenticate rebuilds the same address for the consumer to verify. start must run
 * first on a State, since authenticate reads its discovery result.
 */
package jetbrains.jetpass.auth.module.openid.dnq.persistence

import java.net.URI

import javax.servlet.http.HttpServletRequest
import javax.ws.rs.core.Response

import jetbrains.jetpass.auth.module.dnq.authentication.AuthUrl
import jetbrains.jetpass.auth.module.dnq.authentication.AuthenticationException
import jetbrains.jetpass.auth.module.dnq.authentication.FederatedAuthenticationHandler
import jetbrains.jetpass.auth.module.dnq.authentication.ServletRequestCredentials
import jetbrains.jetpass.auth.module.dnq.authentication.State
import jetbrains.jetpass.auth.module.dnq.authentication.State.Attribute
import jetbrains.jetpass.auth.module.openid.dnq.ui.login.OpenIDAuthenticationException
import jetbrains.jetpass.auth.module.openid.dnq.ui.login.OpenIdConsumer
import jetbrains.jetpass.auth.module.openid.dnq.xd.XdOpenIDAuthModule
import jetbrains.jetpass.auth.module.openid.rest.client.api.OpenIDUserDetails
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.appendQueryParameter

import org.openid4java.discovery.DiscoveryInformation

class OpenIDFederatedAuthenticationHandler(private val authModule: XdOpenIDAuthModule,
                                           private val consumer: OpenIdConsumer,
                                           private val container: JetPassDAOContainer) : FederatedAuthenticationHandler<OpenIDUserDetails> {

    override fun start(request: HttpServletRequest, state: State, stateId: String, authUrl: AuthUrl): Response {
        val discovered = consumer.discover(authModule)
        state.discovered = discovered
        // The return address is the State's landing URI with openIDState set to stateId, so the
        // provider's reply can be matched to this State.
        val requestURL = consumer.buildRequest(discovered, authModule, state.landingUri.appendQueryParameter(STATE, stateId).toASCIIString())
        // The provider URL is sent as a 303 See Other redirect.
        return Response.seeOther(URI.create(requestURL)).build()
    }

    @Throws(AuthenticationException::class)
    override fun authenticate(credentials: ServletRequestCredentials): OpenIDUserDetails {
        val request = credentials.request
        val state = credentials.state
        val discovered = state.discovered
        // The address is rebuilt as in start, with the id from the incoming request in place of
        // stateId.
        val requestURL = state.landingUri.appendQueryParameter(STATE, getState(request))
        return consumer.verifyResponse(discovered, authModule, requestURL.toASCIIString(), request.parameterMap, container)
    }

    override fun getReturnUri(authUrl: AuthUrl) = URI.create(authUrl.getFederatedReturnURL(authModule.uuid))

    override fun restoreState(request: HttpServletRequest, authUrl: AuthUrl, restoreState: (String) -> State?): State? {
        val state = getState(request)
        // With no openIDState parameter this returns null without calling the restoreState
        // callback.
        return state?.let { restoreState(it) }
    }

    private fun getState(request: HttpServletRequest): String? {
        // Any request without an openid.mode parameter is rejected, so both restoreState and
        // authenticate throw on non-OpenID requests.
        if (!request.isOpenIDMessage) {
            throw OpenIDAuthenticationException.nonOpenIDMessage()
        }
        return request.getParameter(STATE)
    }

    private val HttpServletRequest.isOpenIDMessage get() = getParameter("openid.mode") != null

    companion object {
        val STATE = "openIDState"
        /**
         * The default lambda throws IllegalStateException, so discovered must be set before it is
         * read.
         */
        var State.discovered by Attribute<DiscoveryInformation>() { throw IllegalStateException("State::discovered shouldn't be empty") }
    }
}
