/*
 * Mutable property reference to the service link of XdLicenseSettings, read and written through
 * untyped get and set.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdServiceLicenseClosure2 : MutablePropertyReference1Impl(
    XdLicenseSettings::class.java, "service",
    "getService()Ljetbrains/jetpass/userManagement/persistence/dnq/XdService;", 0
) {
  override fun get(receiver0: Any?): Any? {
    return (receiver0 as XdLicenseSettings).service
  }

  /**
   * The value is cast to non-null XdService, so a null value fails the cast.
   */
  override fun set(receiver0: Any?, value: Any?) {
    (receiver0 as XdLicenseSettings).service = value as XdService
  }
}
