/*
 * Mutable property reference to the hostService link of XdRootService, read and written through
 * untyped get and set.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdServiceBeforeFlushClosure3 : MutablePropertyReference1Impl(
    XdRootService::class.java, "hostService",
    "getHostService()Ljetbrains/jetpass/userManagement/persistence/dnq/XdService;", 0
) {
  override fun get(receiver0: Any?): Any? {
    return (receiver0 as XdRootService).hostService
  }

  /**
   * The value is cast to the non-null XdService type, so passing null fails the cast instead of
   * clearing the link.
   */
  override fun set(receiver0: Any?, value: Any?) {
    (receiver0 as XdRootService).hostService = value as XdService
  }
}
