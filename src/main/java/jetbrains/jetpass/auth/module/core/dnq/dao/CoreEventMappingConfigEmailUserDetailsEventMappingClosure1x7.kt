/*
 * Provides untyped read and write access to the primitive boolean bcrypt flag of an
 * XdEmailUserDetails.
 */
package jetbrains.jetpass.auth.module.core.dnq.dao

import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailUserDetails
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Mutable reference to XdEmailUserDetails.bcrypt
internal object CoreEventMappingConfigEmailUserDetailsEventMappingClosure1x7 : MutablePropertyReference1Impl(
  XdEmailUserDetails::class.java, "bcrypt", "getBcrypt()Z", 0
) {
  /**
   * Any receiver that is not an XdEmailUserDetails throws ClassCastException here.
   */
  override fun get(receiver0: Any?): Any? = (receiver0 as XdEmailUserDetails).bcrypt

  override fun set(receiver0: Any?, value: Any?) {
    (receiver0 as XdEmailUserDetails).bcrypt = value as Boolean
  }
}
