/*
 * Read-only property reference to XdIssue.permittedUser, returning the issue's mutable query of
 * users; the receiver must be an XdIssue.
 */
package jetbrains.youtrack.core.persistent.user

import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlin.jvm.internal.PropertyReference1Impl

internal object XdUserVisibleIssuesClosure2 :
    PropertyReference1Impl(XdIssue::class.java, "permittedUser", "getPermittedUser()Lkotlinx/dnq/query/XdMutableQuery;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as XdIssue).permittedUser
}
