package jetbrains.jetpass.dao.dnq.api.authority.login

import jetbrains.jetpass.dao.api.DataAccessException

/**
 * Login step failed with the given [error].
 */
internal sealed class LoginError<out E : DataAccessException>(val error: E) : LoginResult()
