/*
 * Gives generic get and set access to clientSecret on XdOAuth2AuthModule through one singleton
 * property reference.
 */
package jetbrains.jetpass.auth.module.oauth2.dnq.plugin

import jetbrains.jetpass.auth.module.oauth2.dnq.persistence.XdOAuth2AuthModule
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object OAuth2AuthModuleProviderUpdateEntityClosure2 : MutablePropertyReference1Impl(
  XdOAuth2AuthModule::class.java, "clientSecret", "getClientSecret()Ljava/lang/String;", 0
) {
  override fun get(receiver: Any?): Any? {
    return (receiver as XdOAuth2AuthModule).clientSecret
  }

  /**
   * Reads and writes go straight to the property; the value may be null.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as XdOAuth2AuthModule).clientSecret = value as String?
  }
}
