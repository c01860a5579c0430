/*
 * Exposes the secret string of a persistent XdBaseUserDetails as a singleton mutable property
 * reference for generic get and set.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object EventMappingConfigMapUserDetailsClosure4 : MutablePropertyReference1Impl(XdBaseUserDetails::class.java, "secret", "getSecret()Ljava/lang/String;", 0) {
  override fun get(target: Any?): Any? = (target as XdBaseUserDetails).secret
  /**
   * Null fails the non-null String cast.
   */
  override fun set(target: Any?, value: Any?) {
    (target as XdBaseUserDetails).secret = value as String
  }
}
