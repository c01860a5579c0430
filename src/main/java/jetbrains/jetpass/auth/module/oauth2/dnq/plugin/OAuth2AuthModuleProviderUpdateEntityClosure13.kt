/*
 * Offers untyped get and set for userPictureUrlPattern on XdOAuth2AuthModule through one shared
 * property reference object.
 */
package jetbrains.jetpass.auth.module.oauth2.dnq.plugin

import jetbrains.jetpass.auth.module.oauth2.dnq.persistence.XdOAuth2AuthModule
import kotlin.jvm.internal.MutablePropertyReference1Impl

/**
 * The trailing 0 is the flags argument; the descriptor is the no-argument String getter.
 */
internal object OAuth2AuthModuleProviderUpdateEntityClosure13 : MutablePropertyReference1Impl(
  XdOAuth2AuthModule::class.java, "userPictureUrlPattern", "getUserPictureUrlPattern()Ljava/lang/String;", 0
) {
  override fun get(receiver: Any?): Any? {
    return (receiver as XdOAuth2AuthModule).userPictureUrlPattern
  }

  override fun set(receiver: Any?, value: Any?) {
    (receiver as XdOAuth2AuthModule).userPictureUrlPattern = value as String?
  }
}
