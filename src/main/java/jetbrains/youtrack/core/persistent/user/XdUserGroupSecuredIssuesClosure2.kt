/*
 * Serves as a property reference to an issue's permittedGroup query; get throws ClassCastException
 * for non-XdIssue receivers.
 */
package jetbrains.youtrack.core.persistent.user

import jetbrains.youtrack.core.persistent.issue.XdIssue

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdUserGroupSecuredIssuesClosure2: PropertyReference1Impl(XdIssue::class.java, "permittedGroup", "getPermittedGroup()Lkotlinx/dnq/query/XdMutableQuery;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdIssue).permittedGroup
    }
}
