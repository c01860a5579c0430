package jetbrains.youtrack.mailbox.persistence

import jetbrains.youtrack.core.persistent.user.XdUser

/**
 * Links the new policy to the user every sender is resolved to.
 */
internal class XdDefaultUserPolicyCompanionNewClosure(private val defaultUser: XdUser) : (XdDefaultUserPolicy) -> Unit {
    override fun invoke(thisNew: XdDefaultUserPolicy) {
        thisNew.user = defaultUser
    }
}
