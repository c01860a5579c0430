/*
 * Read-only property reference object for XdProjectTeam.transitiveUsers; get casts the receiver to
 * XdProjectTeam, so other receiver types throw ClassCastException.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdProjectTeamBeforeFlushClosure12 : PropertyReference1Impl(
    XdProjectTeam::class.java,
    "transitiveUsers",
    "getTransitiveUsers()Lkotlinx/dnq/query/XdMutableQuery;",
    0
) {
    override fun get(receiver: Any?): Any? = (receiver as XdProjectTeam).transitiveUsers
}
