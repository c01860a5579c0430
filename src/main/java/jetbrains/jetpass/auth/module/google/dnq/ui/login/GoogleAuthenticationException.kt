/*
 * Wraps Google login failures in an authentication exception that carries a fixed error code;
 * because the constructor is private, instances come only from the two factories.
 */
package jetbrains.jetpass.auth.module.google.dnq.ui.login

import com.intellij.hub.auth.oauth2.consumer.OAuth2TokenLoadException
import jetbrains.jetpass.auth.module.dnq.authentication.AuthenticationException

class GoogleAuthenticationException private constructor(code: String, message: String, cause: Throwable) : AuthenticationException(code, message, cause) {
    companion object {
        fun cantLoadToken(e: OAuth2TokenLoadException) =
                GoogleAuthenticationException(
                        "google-token-exchange-failed",
                        "${e.error}${if (e.developerMessage.isNullOrEmpty()) "" else ": ${e.developerMessage}"}",
                        e)

        fun cantFetchUser(e: Exception) = GoogleAuthenticationException("google-user-fetch", "Cannot get Google user data", e)
    }
}
