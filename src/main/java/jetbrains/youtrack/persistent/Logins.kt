package jetbrains.youtrack.persistent

import jetbrains.jetpass.pojo.api.authority.profile.LoginUtils
import jetbrains.youtrack.core.persistent.user.XdUser

/**
 * Replaces each character that a login may not hold by '_'; an empty login stays as it is.
 */
fun XdUser.fixLogin() {
    LoginUtils.fix(login)?.let { if (it != login) login = it }
}
