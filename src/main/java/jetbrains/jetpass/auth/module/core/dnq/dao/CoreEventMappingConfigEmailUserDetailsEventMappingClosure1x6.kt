/*
 * Provides untyped read and write access to the String salt field of an XdEmailUserDetails.
 */
package jetbrains.jetpass.auth.module.core.dnq.dao

import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailUserDetails
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Mutable reference to XdEmailUserDetails.salt
internal object CoreEventMappingConfigEmailUserDetailsEventMappingClosure1x6 : MutablePropertyReference1Impl(
  XdEmailUserDetails::class.java, "salt", "getSalt()Ljava/lang/String;", 0
) {
  override fun get(receiver0: Any?): Any? = (receiver0 as XdEmailUserDetails).salt

  /**
   * The non-null String cast rejects null, so the salt cannot be cleared through this reference.
   */
  override fun set(receiver0: Any?, value: Any?) {
    (receiver0 as XdEmailUserDetails).salt = value as String
  }
}
