/*
 * Wraps userEmailVerifiedPath of XdOAuth2AuthModule in a singleton mutable property reference, so
 * callers can get and set it on any module entity.
 */
package jetbrains.jetpass.auth.module.oauth2.dnq.plugin

import jetbrains.jetpass.auth.module.oauth2.dnq.persistence.XdOAuth2AuthModule
import kotlin.jvm.internal.MutablePropertyReference1Impl

/**
 * The descriptor names the JVM getter: no arguments, returning java.lang.String.
 */
internal object OAuth2AuthModuleProviderUpdateEntityClosure10 : MutablePropertyReference1Impl(
  XdOAuth2AuthModule::class.java, "userEmailVerifiedPath", "getUserEmailVerifiedPath()Ljava/lang/String;", 0
) {
  override fun get(receiver: Any?): Any? {
    return (receiver as XdOAuth2AuthModule).userEmailVerifiedPath
  }

  override fun set(receiver: Any?, value: Any?) {
    (receiver as XdOAuth2AuthModule).userEmailVerifiedPath = value as String?
  }
}
