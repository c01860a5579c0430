/*
 * A singleton property reference whose get reads the users query from an XdBaseUserGroup receiver.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdBaseUserGroupTransitiveUsersClosure : PropertyReference1Impl(XdBaseUserGroup::class.java, "users", "getUsers()Lkotlinx/dnq/query/XdMutableQuery;", 0) {
  override fun get(receiver: Any?): Any? = (receiver as XdBaseUserGroup).users
}
