/*
 * Wraps one event delivered within a stored subscription thread as a Message, with the container
 * also serving as the subject. Sender and timestamp come from the event, and the recipient comes
 * from the thread. Read state is looked up and changed through the subscription extension found
 * for the container, keyed by both thread and event.
 */
package jetbrains.youtrack.notifications.thread

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.notifications.ReasonStub
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.notifications.persistence.XdThread
import jetbrains.youtrack.notifications.persistence.findSubscriptionExtension
import kotlinx.dnq.XdEntity

class SubscriptionMessage(override val id: String,
                          private val event: Event,
                          private val thread: XdThread,
                          override val threadId: String,
                          override val container: XdEntity,
                          override val reasons: List<ReasonStub>) : Message {
  override val sourceId: String = "Subscription"
  override val subject: XdEntity = container
  override val sender: XdUser
    get() = event.author
  override val recipient: XdUser
    get() = thread.recipient

  override val accessibleEvents = listOf(event)

  override val timestamp: Long
    get() = event.timestamp

  /**
   * Computed on every access rather than cached, so it reflects changes made through
   * changeReadFlag.
   */
  override val read: Boolean
    get() = findSubscriptionExtension(container).isRead(thread, event)

  override fun changeReadFlag(read: Boolean) {
    findSubscriptionExtension(container).changeReadFlag(thread, event, read)
  }
}
