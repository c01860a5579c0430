/*
 * Exposes a notification thread Message as a REST entity, reading each property from the wrapped
 * message on every access. Subject and reasons are built through messageTypeAware. The only write
 * path is updateFrom, which applies a supplied read flag to the message, looked up again through
 * messageCollector under the per-request security cache.
 */
package jetbrains.youtrack.notifications.gaprest

import javax.ws.rs.BadRequestException

import jetbrains.charisma.persistence.user.User
import jetbrains.gap.resource.Entity
import jetbrains.youtrack.event.gaprest.ActivityItem
import jetbrains.youtrack.event.gaprest.impl.ActivityWrappable
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.notifications.thread.Message
import jetbrains.youtrack.notifications.thread.messageCollector
import jetbrains.youtrack.persistent.security.perRequestSecurityCache

@RestInternal
class InboxMessage(private val _message: Message? = null) : Entity(), ActivityWrappable {

  /**
   * Construction without a message is allowed, but then every getter that touches it throws.
   */
  private val message get() = _message ?: throw IllegalArgumentException("Not initialised")

  override val id: String get() = message.id

  val source: String get() = message.sourceId

  val subject: InboxSubject get() = messageTypeAware.wrapSubject(message)

  val threadId: String get() = message.threadId

  val timestamp: Long get() = message.timestamp

  val author: User get() = XodusDatabase.wrap(User::class.java, message.sender.entity)

  val read: Boolean? get() = message.read

  val activities: List<ActivityItem>
    get() =
      message.accessibleEvents.map { event -> wrapEvent(event) }

  val reasons: List<InboxMessageReason> get() = messageTypeAware.wrapReason(message)

  override fun updateFrom(that: Entity) {
    super.updateFrom(that)

    // Only a request that actually sent a non-null read changes anything; a message that is not
    // found or not accessible is skipped silently.
    if (that is InboxMessage && that.provides(InboxMessage::read)) {
      that.read?.let { newValue ->
        messageCollector
            .findAccessibleMessage(id, perRequestSecurityCache)
            ?.let {
              try {
                it.changeReadFlag(newValue)
              } catch (ue: UnsupportedOperationException) {
                // A message that rejects the flag change reaches the client as a bad request
                // rather than a server error.
                throw BadRequestException("Message ${it.id} can not be marked as read")
              }
            }
      }
    }
  }

  override fun canAccess(): Boolean = true
}
