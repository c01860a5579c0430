package jetbrains.jetpass.dao.dnq.api.authority.login

import jetbrains.jetpass.auth.module.dnq.authentication.AuthenticationException
import jetbrains.jetpass.dao.api.DataAccessException

/**
 * Aggregates auth errors as suppressed exceptions of a single login failure with the auth error [CODE].
 */
class AggregateAuthenticationException(
    val errorListToken: String,
    errors: List<DataAccessException>,
) : AuthenticationException(CODE, "Log in failed") {
    companion object {
        const val CODE = "hub-auth-login-failed"
    }

    init {
        // Each step error stays reachable through getSuppressed while callers see one failure with
        // CODE; an empty list yields no suppressed entries.
        errors.forEach(::addSuppressed)
    }
}
