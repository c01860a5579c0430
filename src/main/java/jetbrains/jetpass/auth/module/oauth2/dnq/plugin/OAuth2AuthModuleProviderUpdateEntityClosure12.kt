/*
 * Exposes userPictureIdPath of XdOAuth2AuthModule as a singleton mutable property reference,
 * usable where a KMutableProperty1 is expected.
 */
package jetbrains.jetpass.auth.module.oauth2.dnq.plugin

import jetbrains.jetpass.auth.module.oauth2.dnq.persistence.XdOAuth2AuthModule
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object OAuth2AuthModuleProviderUpdateEntityClosure12 : MutablePropertyReference1Impl(
  XdOAuth2AuthModule::class.java, "userPictureIdPath", "getUserPictureIdPath()Ljava/lang/String;", 0
) {
  override fun get(receiver: Any?): Any? {
    return (receiver as XdOAuth2AuthModule).userPictureIdPath
  }

  /**
   * The receiver must be an XdOAuth2AuthModule; the value a String or null.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as XdOAuth2AuthModule).userPictureIdPath = value as String?
  }
}
