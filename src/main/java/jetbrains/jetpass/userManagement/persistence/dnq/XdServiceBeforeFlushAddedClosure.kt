/*
 * Read-only property reference to the viewers query of XdService.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdServiceBeforeFlushAddedClosure : PropertyReference1Impl(
    XdService::class.java, "viewers", "getViewers()Lkotlinx/dnq/query/XdMutableQuery;", 0
) {
  /**
   * The receiver is cast to XdService, so passing any other object throws ClassCastException.
   */
  override fun get(receiver0: Any?): Any? {
    return (receiver0 as XdService).viewers
  }
}
