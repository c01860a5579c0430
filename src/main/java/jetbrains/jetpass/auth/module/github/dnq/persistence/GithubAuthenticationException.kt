/*
 * Builds authentication failures for the GitHub login flow, each carrying a short error code and a
 * readable message. Construction goes only through the companion's factory functions, which pick
 * one of three codes: token exchange, user fetch or organization check. Failures caused by I/O or
 * HTTP exceptions keep that exception as the cause, while the organization failure passes a
 * parameter map naming the service instead.
 */
package jetbrains.jetpass.auth.module.github.dnq.persistence

import java.io.IOException
import javax.ws.rs.WebApplicationException
import jetbrains.jetpass.auth.module.dnq.authentication.AuthenticationException

class GithubAuthenticationException : AuthenticationException {

    /**
     * Used by the factories that wrap an underlying exception as the cause.
     */
    private constructor(code: String,
                        message: String,
                        cause: Throwable) : super(code, message, cause)

    /**
     * Two-argument calls resolve to this overload, because the default on params makes it the only
     * applicable one, so params is passed as null.
     */
    private constructor(code: String,
                        message: String,
                        params: Map<String, String>? = null) : super(code, message, params)

    companion object {
        private const val TOKEN_EXCHANGE_FAILED = "github-token-exchange-failed"
        private const val USER_FETCH_FAILED = "github-user-fetch"
        private const val BAD_ORG = "github-bad-org"

        fun emptyResponse(responseStatus: Int): GithubAuthenticationException =
            GithubAuthenticationException(
                code = TOKEN_EXCHANGE_FAILED,
                message = "Hub was unable to exchange code to token from GitHub. GitHub returned no response. Response status: $responseStatus")

        // A null errorDescription is rendered as the text null, so error access_denied gives the
        // message "access_denied: null".
        fun codeExchangeError(error: String, errorDescription: String?): GithubAuthenticationException =
            GithubAuthenticationException(
                code = TOKEN_EXCHANGE_FAILED,
                message = "$error: $errorDescription")

        // The whole raw payload is copied into the message alongside the parser's error text.
        fun cantReadUserResponse(userPayload: String, e: IOException) = GithubAuthenticationException(
            code = USER_FETCH_FAILED,
            message = "Cannot parse GitHub user JSON data $userPayload with the error ${e.message}",
            cause = e)

        fun cantGetUser(errorBody: String, e: WebApplicationException) = GithubAuthenticationException(
            code = USER_FETCH_FAILED,
            message = "Cannot get GitHub user data: $errorBody",
            cause = e)

        fun cantGetEmail(errorBody: String, e: WebApplicationException) = GithubAuthenticationException(
            code = USER_FETCH_FAILED,
            message = "Cannot get email of GitHub user: $errorBody",
            cause = e)

        fun cantGetOrganizations(errorBody: String, e: WebApplicationException) = GithubAuthenticationException(
            code = USER_FETCH_FAILED,
            message = "Cannot get organizations of GitHub user: $errorBody",
            cause = e)

        // The organization set is printed in its toString form, for example [a, b], and only the
        // service name goes into params.
        fun userDoesntBelongToOrganization(service: String, requiredOrganizations: Set<String>) = GithubAuthenticationException(
            code = BAD_ORG,
            message = "You can't log in with your GitHub account. You don't belong to a GitHub organization $requiredOrganizations that is allowed to use GitHub authentication in $service.",
            params = mapOf("service" to service))
    }
}
