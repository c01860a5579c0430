/*
 * Presents a ReactionMessage as an inbox subject. The id comes from the reaction comment, and the
 * target is built by wrapping the accessible reaction event's target through its category.
 */
package jetbrains.youtrack.notifications.gaprest

import jetbrains.gap.resource.Entity
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.notifications.thread.ReactionMessage

@RestInternal
open class ReactionInboxMessageSubject(private val _message: ReactionMessage? = null) : InboxSubject() {
    override val id: String
        get() = message.reactionComment.xdId

    override val target: Entity get() = message.accessibleReactionEvent.let { (it.category.wrapTarget(it.target) as Entity) }

    /**
     * A subject created without a message throws IllegalArgumentException on any access to id or
     * target.
     */
    private val message: ReactionMessage
        get() = _message ?: throw IllegalArgumentException("Not initialised")
}
