/*
 * Wraps extensionGrantType of XdOAuth2AuthModule in a shared mutable property reference whose get
 * and set take untyped arguments.
 */
package jetbrains.jetpass.auth.module.oauth2.dnq.plugin

import jetbrains.jetpass.auth.module.oauth2.dnq.persistence.XdOAuth2AuthModule
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object OAuth2AuthModuleProviderUpdateEntityClosure16 : MutablePropertyReference1Impl(
  XdOAuth2AuthModule::class.java, "extensionGrantType", "getExtensionGrantType()Ljava/lang/String;", 0
) {
  override fun get(receiver: Any?): Any? {
    return (receiver as XdOAuth2AuthModule).extensionGrantType
  }

  /**
   * The receiver cast fails on anything but an XdOAuth2AuthModule; the value may be null.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as XdOAuth2AuthModule).extensionGrantType = value as String?
  }
}
