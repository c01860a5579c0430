/*
 * Provides one shared mutable property reference for userEmailUrl on XdOAuth2AuthModule, so it can
 * be read and written generically.
 */
package jetbrains.jetpass.auth.module.oauth2.dnq.plugin

import jetbrains.jetpass.auth.module.oauth2.dnq.persistence.XdOAuth2AuthModule
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object OAuth2AuthModuleProviderUpdateEntityClosure8 : MutablePropertyReference1Impl(
  XdOAuth2AuthModule::class.java, "userEmailUrl", "getUserEmailUrl()Ljava/lang/String;", 0
) {
  override fun get(receiver: Any?): Any? {
    return (receiver as XdOAuth2AuthModule).userEmailUrl
  }

  /**
   * Casting the value to String? lets null through; other types fail.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as XdOAuth2AuthModule).userEmailUrl = value as String?
  }
}
