/*
 * A singleton property reference whose get reads the groups query from an XdProjectTeam receiver.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdBaseUserGroupTeamsClosure2 : PropertyReference1Impl(XdProjectTeam::class.java, "groups", "getGroups()Lkotlinx/dnq/query/XdMutableQuery;", 0) {
  override fun get(receiver: Any?): Any? = (receiver as XdProjectTeam).groups
}
