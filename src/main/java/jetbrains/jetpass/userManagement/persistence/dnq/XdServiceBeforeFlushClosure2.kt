/*
 * Mutable property reference that lets generic code read and write XdService.redirectUri for a
 * given receiver.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdServiceBeforeFlushClosure2 : MutablePropertyReference1Impl(
    XdService::class.java, "redirectUri", "getRedirectUri()Ljava/lang/String;", 0
) {
  override fun get(receiver0: Any?): Any? {
    return (receiver0 as XdService).redirectUri
  }

  /**
   * The value is cast to String?, so null is accepted, and any non-String value throws
   * ClassCastException.
   */
  override fun set(receiver0: Any?, value: Any?) {
    (receiver0 as XdService).redirectUri = value as String?
  }
}
