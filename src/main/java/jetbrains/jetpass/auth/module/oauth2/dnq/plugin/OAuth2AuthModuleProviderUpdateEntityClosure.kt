/*
 * Gives generic read and write access to clientId on XdOAuth2AuthModule through one shared mutable
 * property reference object.
 */
package jetbrains.jetpass.auth.module.oauth2.dnq.plugin

import jetbrains.jetpass.auth.module.oauth2.dnq.persistence.XdOAuth2AuthModule
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object OAuth2AuthModuleProviderUpdateEntityClosure : MutablePropertyReference1Impl(
  XdOAuth2AuthModule::class.java, "clientId", "getClientId()Ljava/lang/String;", 0
) {
  override fun get(receiver: Any?): Any? {
    return (receiver as XdOAuth2AuthModule).clientId
  }

  /**
   * A receiver of any other type fails the cast; a null value passes it.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as XdOAuth2AuthModule).clientId = value as String?
  }
}
