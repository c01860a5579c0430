/*
 * Extends the request-based handler with a round-trip login. It builds a response that starts the
 * external flow under a state id, later recovers that State through a caller-supplied lookup, and
 * gives the return URI.
 */
package jetbrains.jetpass.auth.module.dnq.authentication

import java.net.URI

import javax.servlet.http.HttpServletRequest
import javax.ws.rs.core.Response

import jetbrains.jetpass.api.authority.details.UserDetails

interface FederatedAuthenticationHandler<D : UserDetails> : AuthenticationHandler<D, ServletRequestCredentials> {
    fun start(request: HttpServletRequest, state: State, stateId: String, authUrl: AuthUrl): Response
    fun restoreState(request: HttpServletRequest, authUrl: AuthUrl, restoreState: (String) -> State?): State?
    fun getReturnUri(authUrl: AuthUrl): URI
}
