/*
 * Exposes a user's visibleIssues query as a read-only property reference, matching the KProperty1
 * over XdUser that the user link factories take.
 */
package jetbrains.youtrack.core.persistent.issue

import jetbrains.youtrack.core.persistent.user.XdUser

import kotlin.jvm.internal.PropertyReference1Impl

// Reference to XdUser::visibleIssues
internal object XdIssuePermittedUserClosure2 : PropertyReference1Impl(
    XdUser::class.java, "visibleIssues", "getVisibleIssues()Lkotlinx/dnq/query/XdMutableQuery;", 0
) {
    /**
     * A receiver that is not an XdUser throws ClassCastException.
     */
    override fun get(receiver: Any?): Any? = (receiver as XdUser).visibleIssues
}
