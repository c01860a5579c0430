/*
 * Turns OAuth 2.0 login failures into AuthenticationException with a fixed error code and a
 * readable message. The token-exchange and fetch variants keep the original exception as the
 * cause. The other two carry none.
 */
package jetbrains.jetpass.auth.module.oauth2.dnq.client

import com.intellij.hub.auth.oauth2.consumer.OAuth2TokenLoadException
import jetbrains.jetpass.auth.module.dnq.authentication.AuthenticationException

/**
 * Only the factory methods create instances, so every error code comes from this fixed set.
 */
class OAuth2AuthenticationException private constructor(code: String, message: String, cause: Throwable? = null) : AuthenticationException(code, message, cause) {
    companion object {
        /**
         * Example: error "access_denied" with an empty or null description gives "access_denied";
         * with "User denied" it gives "access_denied: User denied".
         */
        fun authorizationError(error: String, description: String?) =
                OAuth2AuthenticationException("oauth2-authorization-failed", if (description.isNullOrEmpty()) error else "$error: $description")

        /**
         * The message is the server's error code, followed by ": " and the developer message only
         * when one is present.
         */
        fun cantLoadToken(e: OAuth2TokenLoadException) =
                OAuth2AuthenticationException(
                        "oauth2-token-exchange-failed",
                        "${e.error}${if (e.developerMessage.isNullOrEmpty()) "" else ": ${e.developerMessage}"}",
                        e)

        fun cantFetchUser(e: Exception) = OAuth2AuthenticationException("oauth2-user-fetch", "Cannot get OAuth 2.0 user data", e)

        /**
         * The message names the configured path; a null path reads as "null".
         */
        fun noUserId(path: String?) = OAuth2AuthenticationException("oauth2-user-id-missing", "User info has no value at $path")
    }
}
