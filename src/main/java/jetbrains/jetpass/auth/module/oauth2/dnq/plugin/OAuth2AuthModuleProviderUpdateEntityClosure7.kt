/*
 * Wraps userIdPath of XdOAuth2AuthModule in a singleton mutable property reference with untyped
 * get and set.
 */
package jetbrains.jetpass.auth.module.oauth2.dnq.plugin

import jetbrains.jetpass.auth.module.oauth2.dnq.persistence.XdOAuth2AuthModule
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object OAuth2AuthModuleProviderUpdateEntityClosure7 : MutablePropertyReference1Impl(
  XdOAuth2AuthModule::class.java, "userIdPath", "getUserIdPath()Ljava/lang/String;", 0
) {
  override fun get(receiver: Any?): Any? {
    return (receiver as XdOAuth2AuthModule).userIdPath
  }

  /**
   * The receiver must be an XdOAuth2AuthModule; the value a String or null.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as XdOAuth2AuthModule).userIdPath = value as String?
  }
}
