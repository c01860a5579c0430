/*
 * Read-only property reference object for XdBaseUserGroup.teams; get casts its receiver to
 * XdBaseUserGroup and returns that group's teams query.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdProjectTeamGroupsClosure2 : PropertyReference1Impl(
    XdBaseUserGroup::class.java,
    "teams",
    "getTeams()Lkotlinx/dnq/query/XdMutableQuery;",
    0
) {
    override fun get(receiver: Any?): Any? = (receiver as XdBaseUserGroup).teams
}
