/*
 * Exposes scope on XdOAuth2AuthModule as a singleton mutable property reference, usable where a
 * KMutableProperty1 is expected.
 */
package jetbrains.jetpass.auth.module.oauth2.dnq.plugin

import jetbrains.jetpass.auth.module.oauth2.dnq.persistence.XdOAuth2AuthModule
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object OAuth2AuthModuleProviderUpdateEntityClosure3 : MutablePropertyReference1Impl(
  XdOAuth2AuthModule::class.java, "scope", "getScope()Ljava/lang/String;", 0
) {
  override fun get(receiver: Any?): Any? {
    return (receiver as XdOAuth2AuthModule).scope
  }

  /**
   * The value cast is to String?, so null is accepted.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as XdOAuth2AuthModule).scope = value as String?
  }
}
