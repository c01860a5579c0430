/*
 * Exception for OpenID login failures, tagged with one of three string codes. Companion factories
 * pair a code with a fixed or derived message and may wrap the underlying cause.
 */
package jetbrains.jetpass.auth.module.openid.dnq.ui.login

import jetbrains.jetpass.auth.module.dnq.authentication.AuthenticationException
import org.openid4java.OpenIDException

class OpenIDAuthenticationException : AuthenticationException {
    constructor(code: String, message: String?) : super(code, message)
    constructor(code: String, message: String?, cause: Throwable) : super(code, message, cause)

    companion object {
        val AUTH_FAILED = "openid-auth-failed"
        val AUTH_DENIED = "openid-auth-denied"
        val USER_FETCH_FAILED = "openid-user-fetch"

        // Passes e's message through unchanged, even when it is null, and keeps e as the cause.
        fun authFailed(e: Exception) = OpenIDAuthenticationException(AUTH_FAILED, e.message, e)
        fun authDenied() = OpenIDAuthenticationException(AUTH_DENIED, "Authorization denied")
        // Shares the AUTH_FAILED code with authFailed and responseUnverified, so only the message
        // tells these three apart.
        fun nonOpenIDMessage() = OpenIDAuthenticationException(AUTH_FAILED, "Response is not an OpenId message")
        fun responseUnverified() = OpenIDAuthenticationException(AUTH_FAILED, "OpenId response data verification failed")
        // Kotlin string concatenation renders a null e.message as the text null.
        fun cantGetUser(e: OpenIDException) = OpenIDAuthenticationException(USER_FETCH_FAILED, "Cannot get OpenID user data: " + e.message, e)
    }
}
