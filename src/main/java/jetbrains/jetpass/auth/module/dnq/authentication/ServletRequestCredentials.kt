/*
 * Presents an incoming servlet request as credentials for request-based handlers, together with
 * its auth module entity, State and AuthUrl.
 */
package jetbrains.jetpass.auth.module.dnq.authentication

import javax.servlet.http.HttpServletRequest

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.authority.module.Credentials
import jetbrains.jetpass.api.authority.module.LoginContext

class ServletRequestCredentials(
    val authSettingModule: Entity,
    val request: HttpServletRequest,
    val state: State, val authUrl: AuthUrl
) : Credentials {
    /**
     * Rebuilt on every access from the request and state. The User-Agent header and client_id are
     * null when absent.
     */
    override val context: LoginContext
        get() = LoginContext.Basic(request.remoteAddr, request.getHeader(USER_AGENT_HEADER), state.authParameters["client_id"])

    override fun toString(): String = "[servletrequest: ${request.requestURI}]"

    companion object {
        const val USER_AGENT_HEADER = "User-Agent"
    }
}
