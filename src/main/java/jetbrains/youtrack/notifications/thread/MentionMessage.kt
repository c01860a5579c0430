/*
 * Holds one mention notification that has already passed the access checks. The sender and
 * timestamp come from the accessible proxy event, the subject is the mentioned target, and there
 * is a single reason tagged "@mention". Read state is not tracked, so read is null and
 * changeReadFlag throws.
 */
package jetbrains.youtrack.notifications.thread

import jetbrains.youtrack.api.notifications.Reason
import jetbrains.youtrack.api.notifications.ReasonStub
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.security.ProxyEventAdapter
import kotlinx.dnq.XdEntity

class MentionMessage(
        override val id: String,
        override val threadId: String,
        internal val mentioned: XdUser,
        internal val accessibleMentionEvent: ProxyEventAdapter,
        internal val accessibleMentionContainer: XdEntity,
        internal val mentionTarget: XdEntity,
        internal val mentionReason: Reason
) : Message {
    override val subject: XdEntity
        get() = mentionTarget

    override val sourceId: String
        get() = "Mention"

    override val recipient: XdUser
        get() = mentioned
    override val sender: XdUser
        get() = accessibleMentionEvent.author

    override val timestamp: Long
        get() = accessibleMentionEvent.timestamp

    override val container: XdEntity
        get() = accessibleMentionContainer

    override val reasons: List<ReasonStub>
        get() = listOf(ReasonStub("@mention", mentionReason.name, mentionTarget.entity))

    override fun changeReadFlag(read: Boolean) {
        throw UnsupportedOperationException()
    }

    override val read: Boolean?
        get() = null

    override val accessibleEvents: List<ProxyEventAdapter>
        get() = listOf(accessibleMentionEvent)
}
