/*
 * A one-time message that carries a DataAccessException from a failed login.
 */
package jetbrains.jetpass.auth.module.dnq.authentication.login

import jetbrains.jetpass.dao.api.DataAccessException

class ErrorMessage(val error: DataAccessException) : OneTimeMessage()
