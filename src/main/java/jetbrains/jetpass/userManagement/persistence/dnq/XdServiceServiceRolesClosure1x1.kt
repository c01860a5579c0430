/*
 * Read-only property reference to the permissions query of XdRole, which casts its receiver to
 * XdRole before reading.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdServiceServiceRolesClosure1x1 : PropertyReference1Impl(
    XdRole::class.java, "permissions", "getPermissions()Lkotlinx/dnq/query/XdMutableQuery;", 0
) {
  override fun get(receiver0: Any?): Any? {
    return (receiver0 as XdRole).permissions
  }
}
