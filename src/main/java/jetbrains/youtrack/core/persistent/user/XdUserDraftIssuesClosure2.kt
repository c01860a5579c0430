/*
 * Mutable property reference to XdIssue.draftOwner. Reads return the owner or null. Set accepts
 * null to clear the owner and casts any other value to XdUser.
 */
package jetbrains.youtrack.core.persistent.user

import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdUserDraftIssuesClosure2 :
    MutablePropertyReference1Impl(XdIssue::class.java, "draftOwner", "getDraftOwner()Ljetbrains/youtrack/core/persistent/user/XdUser;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as XdIssue).draftOwner

    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdIssue).draftOwner = value as XdUser?
    }
}
