/*
 * Adapts a single reaction event into a Message. The sender and timestamp are read from the
 * wrapped event each time they are accessed. The subject is the reaction comment and the container
 * is the reaction's container. It carries no reasons and reports a read state of null.
 */
package jetbrains.youtrack.notifications.thread

import jetbrains.youtrack.api.notifications.ReasonStub
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.security.ProxyEventAdapter
import kotlinx.dnq.XdEntity

class ReactionMessage(override val id: String,
                      override val threadId: String,
                      override val recipient: XdUser,
                      internal val accessibleReactionEvent: ProxyEventAdapter,
                      internal val reactionComment: XdEntity,
                      internal val accessibleReactionContainer: XdEntity) : Message {
  override val sourceId: String = "Reaction"
  override val subject: XdEntity = reactionComment
  override val sender: XdUser
    get() = accessibleReactionEvent.author
  override val timestamp: Long
    get() = accessibleReactionEvent.timestamp
  override val container: XdEntity = accessibleReactionContainer
  override val reasons: List<ReasonStub> = emptyList()

  override val read: Boolean?
    get() = null

  /**
   * Reaction messages keep no read flag, so every call fails with UnsupportedOperationException.
   */
  override fun changeReadFlag(read: Boolean) {
    throw UnsupportedOperationException()
  }

  override val accessibleEvents: List<ProxyEventAdapter>
    get() = listOf(accessibleReactionEvent)
}
