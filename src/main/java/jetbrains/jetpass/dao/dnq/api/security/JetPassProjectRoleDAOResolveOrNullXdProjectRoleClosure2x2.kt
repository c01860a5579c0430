/*
 * Mutable property reference to XdProjectRole.role, giving untyped read and write access to a
 * project role's role.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object JetPassProjectRoleDAOResolveOrNullXdProjectRoleClosure2x2 : MutablePropertyReference1Impl(XdProjectRole::class.java, "role", "getRole()Ljetbrains/jetpass/userManagement/persistence/dnq/XdRole;", 0) {
  override operator fun
      get(receiver: Any?): Any? {
    // The receiver is cast first, so a non-XdProjectRole receiver throws ClassCastException.
    return (receiver as XdProjectRole).role
  }

  /**
   * A null or non-XdRole value fails the cast, so the role is left as it was.
   */
  override operator fun set(receiver: Any?, value: Any?): Unit {
    (receiver as XdProjectRole).role = value as XdRole
  }
}
