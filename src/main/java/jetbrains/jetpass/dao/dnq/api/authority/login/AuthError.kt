package jetbrains.jetpass.dao.dnq.api.authority.login

import jetbrains.jetpass.auth.module.dnq.authentication.AuthenticationException

/**
 * Generic login error.
 */
@Suppress("LOCAL_VARIABLE_EARLY_DECLARATION")
internal class AuthError(error: AuthenticationException) : LoginError<AuthenticationException>(error)
