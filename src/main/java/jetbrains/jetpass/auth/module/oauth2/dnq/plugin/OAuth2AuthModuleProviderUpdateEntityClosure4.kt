/*
 * Wraps the formClientAuth flag of XdOAuth2AuthModule in one shared mutable property reference.
 */
package jetbrains.jetpass.auth.module.oauth2.dnq.plugin

import jetbrains.jetpass.auth.module.oauth2.dnq.persistence.XdOAuth2AuthModule
import kotlin.jvm.internal.MutablePropertyReference1Impl

/**
 * The descriptor ends in Z, a primitive boolean getter.
 */
internal object OAuth2AuthModuleProviderUpdateEntityClosure4 : MutablePropertyReference1Impl(
  XdOAuth2AuthModule::class.java, "formClientAuth", "getFormClientAuth()Z", 0
) {
  override fun get(receiver: Any?): Any? {
    return (receiver as XdOAuth2AuthModule).formClientAuth
  }

  /**
   * The value must be a non-null Boolean, or the cast fails.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as XdOAuth2AuthModule).formClientAuth = value as Boolean
  }
}
