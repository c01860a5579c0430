/*
 * Wraps exactly one MentionMessage as a thread. The id comes from the caller, while the subject
 * and both the updated and notified times come from the message. Mention threads always report not
 * muted, and they throw UnsupportedOperationException on any mute or read-flag change.
 */
package jetbrains.youtrack.notifications.thread

import kotlinx.dnq.XdEntity

class MentionThread(override val id: String, internal val accessibleMentionMessage: MentionMessage) : Thread {
    override val subject: XdEntity
        get() = accessibleMentionMessage.subject

    override val updated: Long
        get() = accessibleMentionMessage.timestamp
    override val notified: Long
        get() = accessibleMentionMessage.timestamp
    override val accessibleMessages: List<MentionMessage>
        get() = listOf(accessibleMentionMessage)

    override val muted: Boolean
        get() = false

    override fun changeMuted(muted: Boolean) {
        throw UnsupportedOperationException("Can not mute/unmute Mention thread")
    }

    override fun changeReadFlag(read: Boolean) {
        throw UnsupportedOperationException("Can not mark as read Mention thread")
    }
}
