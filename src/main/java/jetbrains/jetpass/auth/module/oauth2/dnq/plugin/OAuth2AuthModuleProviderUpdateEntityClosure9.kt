/*
 * Exposes userEmailPath of XdOAuth2AuthModule as a singleton mutable property reference, usable
 * where a KMutableProperty1 is expected.
 */
package jetbrains.jetpass.auth.module.oauth2.dnq.plugin

import jetbrains.jetpass.auth.module.oauth2.dnq.persistence.XdOAuth2AuthModule
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object OAuth2AuthModuleProviderUpdateEntityClosure9 : MutablePropertyReference1Impl(
  XdOAuth2AuthModule::class.java, "userEmailPath", "getUserEmailPath()Ljava/lang/String;", 0
) {
  override fun get(receiver: Any?): Any? {
    return (receiver as XdOAuth2AuthModule).userEmailPath
  }

  /**
   * A null value passes the String? cast; a wrong receiver type fails.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as XdOAuth2AuthModule).userEmailPath = value as String?
  }
}
