/*
 * Gives generic mapping code read and write access to the savePassword flag of a persistent
 * XdExternalPasswordAuthModule through a singleton mutable property reference.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalPasswordAuthModule
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object EventMappingConfigMapExternalPasswordModuleClosure3 : MutablePropertyReference1Impl(XdExternalPasswordAuthModule::class.java, "savePassword",
                                                                                                    "getSavePassword()Z", 0) {

  override fun get(target: Any?): Any? = (target as XdExternalPasswordAuthModule).savePassword

  /**
   * The value must be a non-null Boolean; null or any other type fails the cast.
   */
  override fun set(target: Any?, value: Any?) {
    (target as XdExternalPasswordAuthModule).savePassword = value as Boolean
  }

}
