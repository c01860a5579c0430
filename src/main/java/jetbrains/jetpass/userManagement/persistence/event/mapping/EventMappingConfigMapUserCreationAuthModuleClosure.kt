/*
 * Lets generic code read and set the createNewUsers flag of a persistent XdUserCreationAuthModule
 * through a singleton mutable property reference.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.module.XdUserCreationAuthModule
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object EventMappingConfigMapUserCreationAuthModuleClosure : MutablePropertyReference1Impl(XdUserCreationAuthModule::class.java, "createNewUsers",
                                                                                                   "getCreateNewUsers()Z", 0) {
  override fun get(target: Any?): Any? = (target as XdUserCreationAuthModule).createNewUsers
  /**
   * Only a non-null Boolean is accepted; null fails the cast instead of leaving the flag
   * unchanged.
   */
  override fun set(target: Any?, value: Any?) {
    (target as XdUserCreationAuthModule).createNewUsers = value as Boolean
  }
}
