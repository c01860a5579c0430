/*
 * Wraps authSetting, the XdAuthModule linked from a persistent XdBaseUserDetails, as a mutable
 * property reference so generic code can read it or point the details at another module.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object EventMappingConfigMapUserDetailsClosure5 : MutablePropertyReference1Impl(XdBaseUserDetails::class.java, "authSetting",
                                                                                         "getAuthSetting()Ljetbrains/jetpass/userManagement/persistence/dnq/module/XdAuthModule;",
                                                                                         0) {
  override fun get(target: Any?): Any? = (target as XdBaseUserDetails).authSetting
  /**
   * The value must be a non-null XdAuthModule; null or another type fails the cast.
   */
  override fun set(target: Any?, value: Any?) {
    (target as XdBaseUserDetails).authSetting = value as XdAuthModule
  }
}
