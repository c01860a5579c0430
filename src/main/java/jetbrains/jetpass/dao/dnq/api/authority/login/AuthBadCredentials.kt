package jetbrains.jetpass.dao.dnq.api.authority.login

/**
 * Bad credentials login result.
 */
@Suppress("LOCAL_VARIABLE_EARLY_DECLARATION")
internal class AuthBadCredentials(error: BadCredentialsException) : LoginError<BadCredentialsException>(error)
