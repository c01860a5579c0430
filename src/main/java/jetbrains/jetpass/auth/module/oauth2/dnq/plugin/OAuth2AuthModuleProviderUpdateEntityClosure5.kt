/*
 * Gives untyped get and set access to tokenUrl on XdOAuth2AuthModule through a singleton property
 * reference.
 */
package jetbrains.jetpass.auth.module.oauth2.dnq.plugin

import jetbrains.jetpass.auth.module.oauth2.dnq.persistence.XdOAuth2AuthModule
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object OAuth2AuthModuleProviderUpdateEntityClosure5 : MutablePropertyReference1Impl(
  XdOAuth2AuthModule::class.java, "tokenUrl", "getTokenUrl()Ljava/lang/String;", 0
) {
  override fun get(receiver: Any?): Any? {
    return (receiver as XdOAuth2AuthModule).tokenUrl
  }

  /**
   * A receiver of another type fails the cast; a null value passes it.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as XdOAuth2AuthModule).tokenUrl = value as String?
  }
}
