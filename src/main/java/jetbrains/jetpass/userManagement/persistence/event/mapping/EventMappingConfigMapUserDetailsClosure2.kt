/*
 * Exposes lastAccessTime, a Joda-Time DateTime, of a persistent XdBaseUserDetails through a
 * singleton mutable property reference that reads and writes it on untyped targets.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import kotlin.jvm.internal.MutablePropertyReference1Impl
import org.joda.time.DateTime

internal object EventMappingConfigMapUserDetailsClosure2 : MutablePropertyReference1Impl(XdBaseUserDetails::class.java, "lastAccessTime",
                                                                                         "getLastAccessTime()Lorg/joda/time/DateTime;", 0) {
  override fun get(target: Any?): Any? = (target as XdBaseUserDetails).lastAccessTime
  /**
   * Accepts null; any value that is not a DateTime fails the cast.
   */
  override fun set(target: Any?, value: Any?) {
    (target as XdBaseUserDetails).lastAccessTime = value as DateTime?
  }
}
