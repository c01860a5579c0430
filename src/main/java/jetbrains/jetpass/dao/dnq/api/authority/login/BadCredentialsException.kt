package jetbrains.jetpass.dao.dnq.api.authority.login

import jetbrains.jetpass.auth.module.dnq.authentication.AuthenticationException

/**
 * Exception is thrown if provided credentials are invalid and authentication cannot be performed.
 */
class BadCredentialsException : AuthenticationException(CODE, "Bad credentials") {
    /**
     * CODE is a compile-time constant, so callers can match this failure by code string instead of
     * by type.
     */
    companion object {
        const val CODE = "hub-auth-credentials-bad"
    }
}
