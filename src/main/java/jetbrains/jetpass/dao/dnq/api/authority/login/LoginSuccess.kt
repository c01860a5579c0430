package jetbrains.jetpass.dao.dnq.api.authority.login

import jetbrains.jetpass.api.authority.details.UserDetails

/**
 * Login step is successful and contains login details.
 */
internal class LoginSuccess(val details: UserDetails) : LoginResult()
