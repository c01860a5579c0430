/*
 * Wraps the key property of the persistent XdExternalPasswordAuthModule as a singleton mutable
 * property reference, so generic code can read or replace a module's XdKeyStore through get and
 * set on Any? targets.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdKeyStore
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalPasswordAuthModule
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object EventMappingConfigMapExternalPasswordModuleClosure : MutablePropertyReference1Impl(XdExternalPasswordAuthModule::class.java, "key",
                                                                                                  "getKey()Ljetbrains/jetpass/userManagement/persistence/dnq/XdKeyStore;",
                                                                                                  0) {
  override fun get(target: Any?): Any? = (target as XdExternalPasswordAuthModule).key
  /**
   * Null is accepted and clears the key; a target of another class fails the cast with
   * ClassCastException.
   */
  override fun set(target: Any?, value: Any?) {
    (target as XdExternalPasswordAuthModule).key = value as XdKeyStore?
  }
}
