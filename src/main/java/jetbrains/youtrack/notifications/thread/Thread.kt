/*
 * Describes a notification thread: its subject, its updated and notified times, and its visible
 * messages. It also declares operations that change its muted and read state.
 */
package jetbrains.youtrack.notifications.thread

import kotlinx.dnq.XdEntity

interface Thread {
  val id: String
  val subject: XdEntity
  val updated: Long
  val notified: Long
  val accessibleMessages: List<Message>
  val muted: Boolean
  fun changeMuted(muted: Boolean)
  fun changeReadFlag(read: Boolean)
}
