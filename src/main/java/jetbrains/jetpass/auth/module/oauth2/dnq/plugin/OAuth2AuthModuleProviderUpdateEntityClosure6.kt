/*
 * Exposes userInfoUrl on XdOAuth2AuthModule as a shared mutable property reference for generic
 * reads and writes.
 */
package jetbrains.jetpass.auth.module.oauth2.dnq.plugin

import jetbrains.jetpass.auth.module.oauth2.dnq.persistence.XdOAuth2AuthModule
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object OAuth2AuthModuleProviderUpdateEntityClosure6 : MutablePropertyReference1Impl(
  XdOAuth2AuthModule::class.java, "userInfoUrl", "getUserInfoUrl()Ljava/lang/String;", 0
) {
  override fun get(receiver: Any?): Any? {
    return (receiver as XdOAuth2AuthModule).userInfoUrl
  }

  /**
   * The value is cast to String?, so null is accepted.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as XdOAuth2AuthModule).userInfoUrl = value as String?
  }
}
