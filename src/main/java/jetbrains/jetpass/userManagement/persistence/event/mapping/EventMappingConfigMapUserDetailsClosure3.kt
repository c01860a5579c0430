/*
 * Gives read and write access to lastAccessUserAgent of a persistent XdBaseUserDetails through a
 * singleton mutable property reference taking Any? targets.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object EventMappingConfigMapUserDetailsClosure3 : MutablePropertyReference1Impl(XdBaseUserDetails::class.java, "lastAccessUserAgent",
                                                                                         "getLastAccessUserAgent()Ljava/lang/String;", 0) {
  override fun get(target: Any?): Any? = (target as XdBaseUserDetails).lastAccessUserAgent
  /**
   * Null is accepted; a target that is not an XdBaseUserDetails fails the cast.
   */
  override fun set(target: Any?, value: Any?) {
    (target as XdBaseUserDetails).lastAccessUserAgent = value as String?
  }
}
