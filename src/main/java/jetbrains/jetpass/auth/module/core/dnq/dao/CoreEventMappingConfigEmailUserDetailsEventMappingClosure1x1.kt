/*
 * Lets generic code read and write the boolean passwordChangeRequired flag of an
 * XdEmailUserDetails through an untyped property-reference object. The Z in the descriptor marks a
 * primitive boolean getter.
 */
package jetbrains.jetpass.auth.module.core.dnq.dao

import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailUserDetails
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Mutable reference to XdEmailUserDetails.passwordChangeRequired
internal object CoreEventMappingConfigEmailUserDetailsEventMappingClosure1x1 : MutablePropertyReference1Impl(
  XdEmailUserDetails::class.java, "passwordChangeRequired", "getPasswordChangeRequired()Z", 0
) {
  override fun get(receiver0: Any?): Any? = (receiver0 as XdEmailUserDetails).passwordChangeRequired

  /**
   * A null or non-Boolean value fails the cast before anything is written.
   */
  override fun set(receiver0: Any?, value: Any?) {
    (receiver0 as XdEmailUserDetails).passwordChangeRequired = value as Boolean
  }
}
