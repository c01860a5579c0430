/*
 * Mutable property reference to the service link of XdDefaultRole, read and written through
 * untyped get and set.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdServiceDefaultRolesClosure2 : MutablePropertyReference1Impl(
    XdDefaultRole::class.java, "service",
    "getService()Ljetbrains/jetpass/userManagement/persistence/dnq/XdService;", 0
) {
  /**
   * Returns the linked service typed as Any?, so the caller must cast it back to XdService.
   */
  override fun get(receiver0: Any?): Any? {
    return (receiver0 as XdDefaultRole).service
  }

  /**
   * Sets the service that owns the default role.
   */
  override fun set(receiver0: Any?, value: Any?) {
    (receiver0 as XdDefaultRole).service = value as XdService
  }
}
