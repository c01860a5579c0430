/*
 * Mutable property reference to the Boolean trusted flag of XdService, read and written through
 * untyped get and set.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdServiceBeforeFlushClosure4 : MutablePropertyReference1Impl(
    XdService::class.java, "trusted", "getTrusted()Z", 0
) {
  override fun get(receiver0: Any?): Any? {
    return (receiver0 as XdService).trusted
  }

  /**
   * Casting to the non-null Boolean type means null or a non-Boolean value fails rather than being
   * stored.
   */
  override fun set(receiver0: Any?, value: Any?) {
    (receiver0 as XdService).trusted = value as Boolean
  }
}
