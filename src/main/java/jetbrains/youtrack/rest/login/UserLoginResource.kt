/*
 * Handles a POST carrying login and password query parameters, starts a session for the matching
 * user and answers with a fixed login element. If the current session already belongs to a user
 * with the same login, that user is logged in again at once. Otherwise the authentication manager
 * is asked, a null result is turned into a forbidden error, and each successful sign-in is
 * recorded on a separate legacy logger.
 */
package jetbrains.youtrack.rest.login

import javax.servlet.http.HttpServletRequest
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.core.Context

import jetbrains.charisma.persistent.authenticationManager
import jetbrains.mps.webr.rpc.rest.filter.runtime.Transactional
import jetbrains.mps.webr.rpc.rest.provider.exception.ForbiddenException
import jetbrains.mps.webr.rpc.rest.runtime.Resource
import jetbrains.youtrack.authentication.LoginContext
import jetbrains.youtrack.core.KSecurityLogging
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.loggedInUserOrNull
import jetbrains.youtrack.rest.isRequired

import kotlinx.dnq.toXd

import org.springframework.stereotype.Component

@Component
@Path("/user/login")
@Produces("application/xml;charset=UTF-8", "application/json;charset=UTF-8")
@Transactional
class UserLoginResource : Resource {
    companion object : KSecurityLogging() {
        /**
         * Named logger kept apart from the companion's own security logger, so debug output about
         * this endpoint can be configured on its own.
         */
        val legacyAuthLogger = logger("jetbrains.youtrack.auth.legacy")
    }

    @POST
    fun post(@QueryParam("login") login: String?,
             @QueryParam("password") password: String,
             @Context request: HttpServletRequest): String {
        // Both parameters are checked before any session lookup or authentication takes place.
        isRequired("login", login)
        isRequired("password", password)
        // If there is already logged in XdUser with this username, no need to authenticate.
        loggedInUserOrNull?.toXd<XdUser>()?.let { loggedInUser ->
            if (loggedInUser.login == login) {
                jetbrains.charisma.main.securityNavigator.login(loggedInUser.entity, true)
                return "<login>ok</login>"
            }
        }
        authenticationManager.authorize(LoginContext(login, password)).let {
            if (login == null || it == null) {
                // Failures are logged with the caller's address, and the same message is returned
                // whether the login or the password was wrong.
                logger.warn("Failed REST API login as '$login'. Remote IP is ${request.remoteAddr}.")
                throw ForbiddenException("Incorrect login or password.")
            }
            run {
                // A missing remote address or User-Agent header is written as a placeholder rather
                // than null in the log line.
                val ip = request.remoteAddr ?: "<unknown>"
                val agent = request.getHeader("User-Agent") ?: "<unknown>"
                legacyAuthLogger.debug("[$login@$ip] Authenticated user agent $agent with a legacy /rest/user/login endpoint")
            }
            jetbrains.charisma.main.securityNavigator.login(it.entity, true)
            return "<login>ok</login>"
        }
    }

}
