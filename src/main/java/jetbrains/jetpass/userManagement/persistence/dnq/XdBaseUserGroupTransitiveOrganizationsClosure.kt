/*
 * A singleton property reference to the organizations query of XdBaseUserGroup. Its get casts the
 * receiver, so a receiver of any other type throws ClassCastException.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdBaseUserGroupTransitiveOrganizationsClosure : PropertyReference1Impl(XdBaseUserGroup::class.java, "organizations", "getOrganizations()Lkotlinx/dnq/query/XdMutableQuery;", 0) {
  override fun get(receiver: Any?): Any? = (receiver as XdBaseUserGroup).organizations
}
