/*
 * Mutable property reference to the service link of XdPermission, read and written through untyped
 * get and set.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdServicePermissionsClosure2 : MutablePropertyReference1Impl(
    XdPermission::class.java, "service",
    "getService()Ljetbrains/jetpass/userManagement/persistence/dnq/XdService;", 0
) {
  override fun get(receiver0: Any?): Any? {
    return (receiver0 as XdPermission).service
  }

  /**
   * The value is cast to non-null XdService, so a null value fails the cast.
   */
  override fun set(receiver0: Any?, value: Any?) {
    (receiver0 as XdPermission).service = value as XdService
  }
}
