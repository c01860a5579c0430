/*
 * Read-only property reference object for XdOrganization.teams; get casts its receiver to
 * XdOrganization and returns that organization's teams query.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdProjectTeamOrganizationsClosure2 : PropertyReference1Impl(
    XdOrganization::class.java,
    "teams",
    "getTeams()Lkotlinx/dnq/query/XdMutableQuery;",
    0
) {
    override fun get(receiver: Any?): Any? = (receiver as XdOrganization).teams
}
