/*
 * Read-only property reference object for XdProjectTeam.projectRoles; get casts its receiver to
 * XdProjectTeam and returns that team's project roles query.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdProjectTeamBeforeFlushClosure3 : PropertyReference1Impl(
    XdProjectTeam::class.java,
    "projectRoles",
    "getProjectRoles()Lkotlinx/dnq/query/XdMutableQuery;",
    0
) {
    override fun get(receiver: Any?): Any? = (receiver as XdProjectTeam).projectRoles
}
