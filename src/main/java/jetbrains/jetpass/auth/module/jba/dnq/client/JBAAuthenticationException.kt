/*
 * Builds the JetBrains Account sign-in errors as AuthenticationException values. Each one pairs a
 * short code with a readable message and, where there is one, the underlying exception. The
 * constructor is private, so callers must go through a factory in the companion. Several factories
 * share one code, so the code alone does not tell which factory produced an error; only the
 * message does.
 */
package jetbrains.jetpass.auth.module.jba.dnq.client

import javax.ws.rs.ProcessingException
import javax.ws.rs.WebApplicationException

import jetbrains.jetpass.auth.module.dnq.authentication.AuthenticationException

class JBAAuthenticationException private constructor(code: String?, message: String?, cause: Throwable? = null) : AuthenticationException(code, message, cause) {
    companion object {
        /**
         * Shared by invalidRequest, requestFailed and cantParseResult.
         */
        private const val AUTH_FAILED = "jba-auth-failed"
        private const val USER_FETCH_FAILED = "jba-user-fetch"
        private const val RATE_LIMIT_EXCEEDED = "jba-rate-limit"
        private const val SUGGEST_OAUTH2 = "jba-suggest-oauth"
        /**
         * The message is fixed, so the cause's text survives only as the cause, unlike
         * requestFailed, which appends ex.message.
         */
        fun invalidRequest(ex: Exception): JBAAuthenticationException {
            return JBAAuthenticationException(AUTH_FAILED, "Invalid JetBrains Account request", ex)
        }

        fun requestFailed(ex: Exception): JBAAuthenticationException {
            // If ex.message is null, Kotlin string concatenation appends the text null.
            return JBAAuthenticationException(AUTH_FAILED, "Error while requesting JetBrains Account: " + ex.message, ex)
        }

        fun cantGetUser(ex: WebApplicationException): JBAAuthenticationException {
            return JBAAuthenticationException(USER_FETCH_FAILED, "Cannot get JetBrains Account user data: " + ex.message, ex)
        }

        /**
         * Kotlin picks this overload at compile time from the declared exception type. It keeps
         * the same code as the WebApplicationException version but uses a different message.
         */
        fun cantGetUser(ex: ProcessingException): JBAAuthenticationException {
            return JBAAuthenticationException(USER_FETCH_FAILED, "Cannot get JetBrains Account user data due to JBA server processing problem: " + ex.message, ex)
        }

        /**
         * JBAClientImpl uses this both for an HTTP 429 reply and for a reCAPTCHA page returned in
         * place of JSON.
         */
        fun rateLimitExceeded(ex: Exception): JBAAuthenticationException {
            return JBAAuthenticationException(RATE_LIMIT_EXCEEDED, "Exceeded the limit of allowed requests per minute", ex)
        }

        fun cantParseResult(ex: Exception): JBAAuthenticationException {
            return JBAAuthenticationException(AUTH_FAILED, "Can't parse authentication result", ex)
        }

        /**
         * This is the only factory without a cause. Its message tells the user to sign in through
         * the logo rather than with a password.
         */
        fun suggestOauth2Instead(): JBAAuthenticationException {
            return JBAAuthenticationException(SUGGEST_OAUTH2, "This username and password belong to your JetBrains Account. " +
                    "Now that the JetBrains Account supports two-factor authentication, we've changed its login flow. " +
                    "To log in with your JetBrains Account, click the JB logo below.")
        }
    }
}
