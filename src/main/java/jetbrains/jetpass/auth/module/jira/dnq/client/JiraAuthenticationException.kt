/*
 * Turns JIRA request failures into AuthenticationException subclasses that carry a code and a
 * message. The constructor is private, so callers get instances only through the companion
 * factories. Two codes separate failed authentication requests from failed user-data fetches.
 */
package jetbrains.jetpass.auth.module.jira.dnq.client

import javax.ws.rs.ProcessingException
import javax.ws.rs.WebApplicationException

import jetbrains.jetpass.auth.module.dnq.authentication.AuthenticationException

class JiraAuthenticationException : AuthenticationException {
    private constructor(code: String, message: String, cause: Throwable) : super(code, message, cause)

    companion object {

        private val AUTH_FAILED = "jira-auth-failed"
        private val USER_FETCH_FAILED = "jira-user-fetch"

        fun invalidRequest(ex: Exception) =
                JiraAuthenticationException(AUTH_FAILED, "Invalid JIRA request", ex)

        fun requestFailed(ex: Exception) =
                JiraAuthenticationException(AUTH_FAILED, "Error while requesting JIRA: ${ex.message}", ex)

        fun cantGetUser(ex: WebApplicationException) =
                JiraAuthenticationException(USER_FETCH_FAILED, "Cannot get JIRA user data: ${ex.message}", ex)

        // Kotlin picks the overload from the argument's static type, so both JAX-RS exception
        // kinds end up under the user-fetch code.
        fun cantGetUser(ex: ProcessingException) =
                JiraAuthenticationException(USER_FETCH_FAILED, "Cannot get JIRA user data due to JIRA server processing problem: ${ex.message}", ex)
    }
}
