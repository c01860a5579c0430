package jetbrains.youtrack.mailbox.persistence

import jetbrains.youtrack.core.persistent.user.XdUser

/**
 * Links the new policy to the user every sender is resolved to.
 */
internal class XdPredefinedUserPolicyCompanionNewClosure(private val defaultUser: XdUser) : (XdPredefinedUserPolicy) -> Unit {
    override fun invoke(thisNew: XdPredefinedUserPolicy) {
        thisNew.user = defaultUser
    }
}
