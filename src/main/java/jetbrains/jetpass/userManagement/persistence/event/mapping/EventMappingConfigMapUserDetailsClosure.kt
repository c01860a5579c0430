/*
 * Provides get and set access to lastAccessAddress of a persistent XdBaseUserDetails via a
 * singleton mutable property reference, for mapping code that works on untyped targets.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object EventMappingConfigMapUserDetailsClosure : MutablePropertyReference1Impl(XdBaseUserDetails::class.java, "lastAccessAddress",
                                                                                        "getLastAccessAddress()Ljava/lang/String;", 0) {
  override fun get(target: Any?): Any? = (target as XdBaseUserDetails).lastAccessAddress
  /**
   * Null is allowed and stored as is.
   */
  override fun set(target: Any?, value: Any?) {
    (target as XdBaseUserDetails).lastAccessAddress = value as String?
  }
}
