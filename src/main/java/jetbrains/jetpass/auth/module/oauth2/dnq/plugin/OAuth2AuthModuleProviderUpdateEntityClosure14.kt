/*
 * Exposes the isEmailVerifiedByDefault flag of XdOAuth2AuthModule as a singleton mutable property
 * reference.
 */
package jetbrains.jetpass.auth.module.oauth2.dnq.plugin

import jetbrains.jetpass.auth.module.oauth2.dnq.persistence.XdOAuth2AuthModule
import kotlin.jvm.internal.MutablePropertyReference1Impl

/**
 * The getter descriptor keeps the is prefix and ends in Z, the JVM code for a primitive boolean.
 */
internal object OAuth2AuthModuleProviderUpdateEntityClosure14 : MutablePropertyReference1Impl(
  XdOAuth2AuthModule::class.java, "isEmailVerifiedByDefault", "isEmailVerifiedByDefault()Z", 0
) {
  override fun get(receiver: Any?): Any? {
    return (receiver as XdOAuth2AuthModule).isEmailVerifiedByDefault
  }

  /**
   * The value must be a non-null Boolean; null fails the cast.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as XdOAuth2AuthModule).isEmailVerifiedByDefault = value as Boolean
  }
}
