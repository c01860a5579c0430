/*
 * Provides a singleton mutable property reference to changePasswordUri on the persistent
 * XdExternalPasswordAuthModule, so callers can get or set the URI on an untyped target.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalPasswordAuthModule
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object EventMappingConfigMapExternalPasswordModuleClosure4 : MutablePropertyReference1Impl(
  XdExternalPasswordAuthModule::class.java, "changePasswordUri", "getChangePasswordUri()Ljava/lang/String;", 0) {
  override fun get(target: Any?): Any? = (target as XdExternalPasswordAuthModule).changePasswordUri

  /**
   * Null is accepted and stored, clearing the URI.
   */
  override fun set(target: Any?, value: Any?) {
    (target as XdExternalPasswordAuthModule).changePasswordUri = value as String?
  }
}
