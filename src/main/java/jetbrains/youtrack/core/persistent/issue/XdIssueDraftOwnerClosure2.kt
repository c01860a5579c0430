/*
 * Exposes a user's draftIssues query as a read-only property reference, for code that needs the
 * property as a KProperty1 object rather than a call.
 */
package jetbrains.youtrack.core.persistent.issue

import jetbrains.youtrack.core.persistent.user.XdUser

import kotlin.jvm.internal.PropertyReference1Impl

// Reference to XdUser::draftIssues
internal object XdIssueDraftOwnerClosure2 : PropertyReference1Impl(
    XdUser::class.java, "draftIssues", "getDraftIssues()Lkotlinx/dnq/query/XdMutableQuery;", 0
) {
    /**
     * Casts the receiver to XdUser, so any other receiver type throws ClassCastException.
     */
    override fun get(receiver: Any?): Any? = (receiver as XdUser).draftIssues
}
