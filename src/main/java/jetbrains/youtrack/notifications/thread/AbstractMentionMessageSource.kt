/*
 * Turns mention events into one-message threads for the logged-in user. A subclass names the
 * container entity type, finds the event's target and builds the reason. This base drops targets
 * that are missing or deleted, mentions that do not name the current user, and events or
 * containers that user cannot read. The rest are wrapped in a MentionMessage and a MentionThread.
 * Events are queried by the event type of the change handler registered for the container type.
 */
package jetbrains.youtrack.notifications.thread

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.service.userProfileService
import jetbrains.exodus.query.NodeBase
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.notifications.Reason
import jetbrains.youtrack.core.persistent.XdMentionsProvider
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.event.persistent.AbstractChangeHandler
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.persistent.eventIssueListenerWithChangeHandlers
import jetbrains.youtrack.event.security.ProxyEventAdapter
import jetbrains.youtrack.persistent.security.SecurityCache
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.toXd

abstract class AbstractMentionMessageSource : EventBasedMessageSource() {
    abstract val containerType: String
    override val memberName: String
        get() = XdMentionsProvider::mentionedUsers.name

    /**
     * Whether a recipient is notified depends only on the mention switch in their notifications
     * profile.
     */
    override fun isEnabled(recipient: XdUser): Boolean {
        return userProfileService.getNotificationsProfile(recipient).isMentionNotificationsEnabled
    }

    abstract fun getNonDeletedTarget(event: Event): XdEntity?

    abstract fun constructReason(xdTarget: XdEntity, xdContainer: XdEntity): Reason

    /**
     * The cheap checks run first. A missing or deleted target, or a mention that does not include
     * the logged-in user, returns null before any security lookup. After that, the proxy event
     * must pass the security cache, and its container must be readable by the logged-in user. Only
     * then is the reason built, from the target and the accessible container.
     */
    override fun convertToAccessibleMessage(event: Event, recipient: XdUser, securityCache: SecurityCache): Message? {
        val xdTarget = getNonDeletedTarget(event) ?: return null
        if (!isMentionRelevantIn(xdTarget)) {
            return null
        }
        val accessibleMentionEvent = (event.category.createProxyEvent(event) as ProxyEventAdapter)
                .takeIf { it.isAccessible(securityCache) } ?: return null
        val accessibleMentionContainer = accessibleMentionEvent.container
                .toXd<XdEntity>()
                .takeIf { securityCache.isAccessible(it, Operation.READ, xdLoggedInUser) } ?: return null
        return MentionMessage(
                toMessageId(event),
                toThreadId(event),
                recipient, accessibleMentionEvent,
                accessibleMentionContainer,
                xdTarget,
                constructReason(xdTarget, accessibleMentionContainer)
        )
    }

    /**
     * A thread exists only when its single message does. The cast holds as long as
     * convertToAccessibleMessage builds a MentionMessage, as this base implementation does.
     */
    override fun convertToAccessibleThread(event: Event, recipient: XdUser, securityCache: SecurityCache): Thread? {
        val accessibleMessage = convertToAccessibleMessage(event, recipient, securityCache) ?: return null
        return MentionThread(
                toThreadId(event),
                accessibleMessage as MentionMessage
        )
    }

    /**
     * The handler registered under containerType is cast to AbstractChangeHandler. Its real event
     * factory supplies the event type to query.
     */
    override fun queryEvents(selectorNode: NodeBase): XdQuery<XdAbstractEvent> {
        val abstractChangeHandler = eventIssueListenerWithChangeHandlers.getHandler(containerType)
                as AbstractChangeHandler<*, *, *>
        return query(abstractChangeHandler.realEventFactory.eventType, selectorNode)
    }


    // A mention is relevant only if the current user is among the mentioned users
    private fun isMentionRelevantIn(mentionTarget: XdEntity): Boolean =
            mentionTarget.cast<XdMentionsProvider>()
                    .mentionedUsers
                    .asSequence()
                    .any { it == xdLoggedInUser }
}
