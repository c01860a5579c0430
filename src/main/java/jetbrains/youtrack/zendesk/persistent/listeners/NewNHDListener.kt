/*
 * Assigns a generated UUID to each newly added HelpdeskSupport entity whose uuid is null, then
 * flushes.
 */
package jetbrains.youtrack.zendesk.persistent.listeners

import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.zendesk.persistent.HelpdeskSupport
import kotlinx.dnq.listener.XdEntityListener

class NewNHDListener<T : HelpdeskSupport> : XdEntityListener<T> {

  override fun addedSync(added: T) {
    if (added.uuid == null) {
      added.generateAndSetUUID()
      flush()
    }
  }
}
