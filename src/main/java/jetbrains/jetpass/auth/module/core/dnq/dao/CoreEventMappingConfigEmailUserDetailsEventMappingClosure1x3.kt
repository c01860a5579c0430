/*
 * Gives untyped get and set access to the String password field of an XdEmailUserDetails. Both
 * receiver and value are cast, so a wrong receiver type or a null value throws instead of being
 * stored.
 */
package jetbrains.jetpass.auth.module.core.dnq.dao

import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailUserDetails
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Mutable reference to XdEmailUserDetails.password
internal object CoreEventMappingConfigEmailUserDetailsEventMappingClosure1x3 : MutablePropertyReference1Impl(
  XdEmailUserDetails::class.java, "password", "getPassword()Ljava/lang/String;", 0
) {
  override fun get(receiver0: Any?): Any? = (receiver0 as XdEmailUserDetails).password

  override fun set(receiver0: Any?, value: Any?) {
    (receiver0 as XdEmailUserDetails).password = value as String
  }
}
