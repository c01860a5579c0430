/*
 * Mutable property reference to XdProjectRole.project, letting generic code read and write a
 * role's project through untyped receivers and values.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object JetPassProjectRoleDAOResolveOrNullXdProjectRoleClosure2x1 : MutablePropertyReference1Impl(XdProjectRole::class.java, "project", "getProject()Ljetbrains/jetpass/userManagement/persistence/dnq/XdProject;", 0) {
  override operator fun
      get(receiver: Any?): Any? {
    return (receiver as XdProjectRole).project
  }

  /**
   * The value must be a non-null XdProject; anything else fails the cast before assignment,
   * leaving the project unchanged.
   */
  override operator fun set(receiver: Any?, value: Any?): Unit {
    (receiver as XdProjectRole).project = value as XdProject
  }
}
