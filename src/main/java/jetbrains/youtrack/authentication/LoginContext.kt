package jetbrains.youtrack.authentication

import jetbrains.youtrack.core.persistent.user.XdUser

/**
 * The credentials of a login: the login and the password (or a permanent token). [user] is set only by
 * callers that have made sure of the user by other means; a login by credentials leaves it null.
 */
class LoginContext(val login: String?, val password: String?, val user: XdUser? = null)
