/*
 * Runs the Google OAuth2 code flow for one configured module. start answers with 303 See Other to
 * the authorization URI that GoogleAPI builds, carrying the stateId. On the way back, restoreState
 * finds the state from the state query parameter, and authenticate exchanges the code parameter
 * for user details. Both GoogleAPI calls get the state's landing URI, and the module supplies the
 * redirect URI and settings.
 */
package jetbrains.jetpass.auth.module.google.dnq.ui.login

import java.net.URI

import javax.servlet.http.HttpServletRequest
import javax.ws.rs.core.Response

import jetbrains.jetpass.auth.module.dnq.authentication.AuthUrl
import jetbrains.jetpass.auth.module.dnq.authentication.AuthenticationException
import jetbrains.jetpass.auth.module.dnq.authentication.FederatedAuthenticationHandler
import jetbrains.jetpass.auth.module.dnq.authentication.ServletRequestCredentials
import jetbrains.jetpass.auth.module.dnq.authentication.State
import jetbrains.jetpass.auth.module.google.dnq.xd.XdGoogleAuthModule
import jetbrains.jetpass.auth.module.google.rest.client.api.GoogleUserDetails
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer

class GoogleFederatedAuthenticationHandler(
    private val xdAuthModule: XdGoogleAuthModule,
    private val api: GoogleAPI,
    private val container: JetPassDAOContainer
) : FederatedAuthenticationHandler<GoogleUserDetails> {

    companion object {
        val STATE = "state"
        val CODE = "code"
    }

    override fun getReturnUri(authUrl: AuthUrl): URI = URI.create(xdAuthModule.getRedirectUri(authUrl))

    override fun start(request: HttpServletRequest, state: State, stateId: String, authUrl: AuthUrl): Response {
        val startURI = api.getCodeFlow(xdAuthModule, state.landingUri, stateId).authUri
        return Response.seeOther(startURI).build()
    }

    /**
     * With no state parameter this returns null without calling the lookup; otherwise the supplied
     * function decides whether a State exists for that id.
     */
    override fun restoreState(request: HttpServletRequest, authUrl: AuthUrl, restoreState: (String) -> State?): State? =
        request.getParameter(STATE)?.let(restoreState)

    @Throws(AuthenticationException::class)
    override fun authenticate(credentials: ServletRequestCredentials): GoogleUserDetails? {
        val request = credentials.request
        // A missing code is passed on as an empty string, not null, so GoogleAPI decides what an
        // absent code yields.
        val code = request.getParameter(CODE) ?: ""
        return api.getUserDetail(xdAuthModule, credentials.state.landingUri, code, container)
    }
}
