/*
 * Mutable property reference that lets generic code read and write XdService.baseUrl for a given
 * receiver.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdServiceBeforeFlushClosure : MutablePropertyReference1Impl(
    XdService::class.java, "baseUrl", "getBaseUrl()Ljava/lang/String;", 0
) {
  override fun get(receiver0: Any?): Any? {
    return (receiver0 as XdService).baseUrl
  }

  /**
   * The value is cast to String?, so null is stored as is, and any non-String value throws
   * ClassCastException.
   */
  override fun set(receiver0: Any?, value: Any?) {
    (receiver0 as XdService).baseUrl = value as String?
  }
}
