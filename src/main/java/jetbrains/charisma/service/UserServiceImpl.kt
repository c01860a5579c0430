/*
 * Gives the root and guest users from the security layer; checkGuest returns the guest only while
 * it is not banned.
 */
package jetbrains.charisma.service

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.getSecurity
import org.springframework.stereotype.Service

@Service("userService")
class UserServiceImpl : UserService {
    override fun getRoot(): XdUser = getSecurity().root

    override fun getGuest(): XdUser = getSecurity().guest

    override fun checkGuest(): XdUser? = getGuest().takeUnless { it.banned }
}
