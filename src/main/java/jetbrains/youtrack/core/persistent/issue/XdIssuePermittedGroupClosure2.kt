/*
 * Exposes a user group's securedIssues query as a read-only property reference, matching the
 * KProperty1 over XdUserGroup that the group link factory takes.
 */
package jetbrains.youtrack.core.persistent.issue

import jetbrains.youtrack.core.persistent.user.XdUserGroup

import kotlin.jvm.internal.PropertyReference1Impl

// Reference to XdUserGroup::securedIssues
internal object XdIssuePermittedGroupClosure2 : PropertyReference1Impl(
    XdUserGroup::class.java, "securedIssues", "getSecuredIssues()Lkotlinx/dnq/query/XdMutableQuery;", 0
) {
    /**
     * A receiver that is not an XdUserGroup throws ClassCastException.
     */
    override fun get(receiver: Any?): Any? = (receiver as XdUserGroup).securedIssues
}
