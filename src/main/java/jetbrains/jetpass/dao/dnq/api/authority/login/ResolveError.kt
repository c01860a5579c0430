package jetbrains.jetpass.dao.dnq.api.authority.login

import jetbrains.jetpass.dao.api.DataAccessException

/**
 * Error during resolve phase, that generally consists of issue with user resolver.
 */
@Suppress("LOCAL_VARIABLE_EARLY_DECLARATION")
internal class ResolveError(error: DataAccessException) : LoginError<DataAccessException>(error)
