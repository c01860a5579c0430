/*
 * A singleton property reference whose get reads the teams query from an XdBaseUserGroup receiver.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdBaseUserGroupTransitiveTeamsClosure : PropertyReference1Impl(XdBaseUserGroup::class.java, "teams", "getTeams()Lkotlinx/dnq/query/XdMutableQuery;", 0) {
  override fun get(receiver: Any?): Any? = (receiver as XdBaseUserGroup).teams
}
