/*
 * Mutable property reference to XdProjectRole.uuid, giving untyped get and set access to it.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object JetPassProjectRoleDAOResolveOrNullXdProjectRoleClosure1x1 : MutablePropertyReference1Impl(XdProjectRole::class.java, "uuid", "getUuid()Ljava/lang/String;", 0) {
  override operator fun
      get(receiver: Any?): Any? {
    return (receiver as XdProjectRole).uuid
  }

  /**
   * A wrong receiver type throws ClassCastException, and a null value fails the non-null String
   * cast.
   */
  override operator fun set(receiver: Any?, value: Any?): Unit {
    (receiver as XdProjectRole).uuid = value as String
  }
}
