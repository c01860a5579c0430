/*
 * Provides untyped read and write access to the primitive boolean md5 flag of an
 * XdEmailUserDetails.
 */
package jetbrains.jetpass.auth.module.core.dnq.dao

import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailUserDetails
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Mutable reference to XdEmailUserDetails.md5
internal object CoreEventMappingConfigEmailUserDetailsEventMappingClosure1x5 : MutablePropertyReference1Impl(
  XdEmailUserDetails::class.java, "md5", "getMd5()Z", 0
) {
  override fun get(receiver0: Any?): Any? = (receiver0 as XdEmailUserDetails).md5

  /**
   * The cast to Boolean means a null value throws rather than clearing the flag.
   */
  override fun set(receiver0: Any?, value: Any?) {
    (receiver0 as XdEmailUserDetails).md5 = value as Boolean
  }
}
