/*
 * Provides a shared mutable property reference for userNamePath on XdOAuth2AuthModule; get and set
 * cast the untyped receiver, then use the property.
 */
package jetbrains.jetpass.auth.module.oauth2.dnq.plugin

import jetbrains.jetpass.auth.module.oauth2.dnq.persistence.XdOAuth2AuthModule
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object OAuth2AuthModuleProviderUpdateEntityClosure11 : MutablePropertyReference1Impl(
  XdOAuth2AuthModule::class.java, "userNamePath", "getUserNamePath()Ljava/lang/String;", 0
) {
  override fun get(receiver: Any?): Any? {
    return (receiver as XdOAuth2AuthModule).userNamePath
  }

  /**
   * The value may be null, since the cast is to String?.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as XdOAuth2AuthModule).userNamePath = value as String?
  }
}
