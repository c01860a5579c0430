/*
 * Wraps a notification thread as a REST entity. The getters delegate to the wrapped thread and
 * expose only the messages the thread reports as accessible. updateFrom applies client-supplied
 * allRead and muted values to a thread that is looked up again by id. Every getter needs a thread
 * passed to the constructor.
 */
package jetbrains.youtrack.notifications.gaprest

import javax.ws.rs.BadRequestException

import jetbrains.gap.resource.Entity
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.notifications.thread.Thread
import jetbrains.youtrack.notifications.thread.messageCollector
import jetbrains.youtrack.persistent.security.perRequestSecurityCache

@RestInternal
class InboxThread(private val _thread: Thread? = null) : Entity() {

    override val id: String
        get() = thread.id

    val subject: InboxSubject
        get() = messageTypeAware.wrapSubject(thread)

    val updated: Long
        get() = thread.updated

    val notified: Long
        get() = thread.notified

    val messages: List<InboxMessage>
        get() = thread.accessibleMessages.map { InboxMessage(it) }

    /**
     * This is true when there are no accessible messages, and a message whose read flag is null
     * counts as unread.
     */
    val allRead: Boolean
        get() = thread.accessibleMessages.all { it.read == true }

    val muted: Boolean
        get() = thread.muted

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        if (that is InboxThread) {
            // Only a provided true value acts, so false never marks messages unread. A null lookup
            // result skips the change silently, and a thread that refuses the change becomes a 400
            // response.
            if (that.provides(InboxThread::allRead) && that.allRead) {
                val thread =
                    messageCollector.findAccessibleThread(id, false,
                                                          perRequestSecurityCache
                    )
                if (thread != null) {
                    try {
                        thread.changeReadFlag(true)
                    } catch (ue: UnsupportedOperationException) {
                        throw BadRequestException("Message ${thread.id} can not be marked as read")
                    }
                }
            }
            if (that.provides(InboxThread::muted)) {
                val thread =
                    messageCollector.findAccessibleThread(id, false,
                                                          perRequestSecurityCache
                    )
                if (thread != null) {
                    thread.changeMuted(that.muted)
                }
            }
        }
    }

    override fun canAccess(): Boolean = true

    /**
     * The null default allows an empty instance to be built, but any getter called on it throws.
     */
    private val thread
        get() = _thread ?: throw IllegalArgumentException("Not initialised")
}
