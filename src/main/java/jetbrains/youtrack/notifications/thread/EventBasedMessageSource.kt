/*
 * Turns the stored change events of one member into inbox messages and threads. Every list lookup
 * starts from toSelectorNode, which builds a query node from the selector. events then sorts the
 * matching events by time and turns each stored event into an Event, and the abstract converters
 * decide for each recipient whether it becomes a message or a thread. Lookups by id go the other
 * way: the id is passed through match, the prefix is stripped and the rest is read back as a
 * stored event.
 */
package jetbrains.youtrack.notifications.thread

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.exodus.query.LinkEqual
import jetbrains.exodus.query.NodeBase
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.rollback.eventRollbackService
import jetbrains.youtrack.persistent.security.SecurityCache
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.and
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.ge
import kotlinx.dnq.query.le
import kotlinx.dnq.query.not
import kotlinx.dnq.query.sortedBy

/**
 * Messages made of single stored events: the changes of the member named [memberName] that added the
 * recipient to it (a mention of the user, say). Each message is a thread of its own; both ids are the
 * prefix and the event's id. Such messages have no read state.
 */
abstract class EventBasedMessageSource : MessageSource {
    abstract val memberName: String

    /**
     * The stored events that match the selector's node.
     */
    abstract fun queryEvents(selectorNode: NodeBase): XdQuery<XdAbstractEvent>

    /**
     * Null when the event does not concern the recipient or they may not see it.
     */
    abstract fun convertToAccessibleMessage(event: Event, recipient: XdUser, securityCache: SecurityCache): Message?

    abstract fun convertToAccessibleThread(event: Event, recipient: XdUser, securityCache: SecurityCache): Thread?

    override val canBeMarkAsRead: Boolean
        get() = false

    /**
     * Always throws, since canBeMarkAsRead is false and this source keeps no read flag to change.
     */
    override fun markAllAsRead(recipient: XdUser, value: Boolean) {
        throw UnsupportedOperationException()
    }

    /**
     * Events come oldest first unless reverse is set. Events that convert to null are dropped, and
     * with a container in the selector only messages of that container remain; the filter runs
     * after conversion, so events of other containers are still converted.
     */
    override fun getAccessibleMessages(selector: MessageSelector, reverse: Boolean, securityCache: SecurityCache): Sequence<Message> =
        events(selector, reverse).mapNotNull { convertToAccessibleMessage(it, selector.recipient, securityCache) }
            .filter { selector.container == null || it.container == selector.container }

    /**
     * Access is checked for the logged-in user, not for a selector's recipient; an id that fails
     * match or whose rest is not a stored event gives null.
     */
    override fun findAccessibleMessage(messageId: String, securityCache: SecurityCache): Message? =
        findEvent(messageId)?.let { convertToAccessibleMessage(it, xdLoggedInUser, securityCache) }

    /**
     * A thread passes the container filter when any of its accessible messages belongs to the
     * selector's container.
     */
    override fun getAccessibleThreads(selector: MessageSelector, reverse: Boolean, securityCache: SecurityCache): Sequence<Thread> =
        events(selector, reverse).mapNotNull { convertToAccessibleThread(it, selector.recipient, securityCache) }
            .filter { selector.container == null || it.accessibleMessages.any { m -> m.container == selector.container } }

    override fun findAccessibleThread(threadId: String, reverse: Boolean, securityCache: SecurityCache): Thread? =
        findEvent(threadId)?.let { convertToAccessibleThread(it, xdLoggedInUser, securityCache) }

    /**
     * Sorts descending by timestamp and takes the first, so this is the newest matching event's
     * time, or null when none match; no access check is made here.
     */
    override fun getLastNotified(selector: MessageSelector): Long? =
        queryEvents(toSelectorNode(selector)).sortedBy(XdAbstractEvent::timestamp, false).firstOrNull()?.timestamp

    /**
     * findEvent reverses this by stripping the prefix and reading the rest as an entity id.
     */
    fun toMessageId(event: Event): String = messageIdPrefix + event.entity?.toIdString()

    /**
     * Same as the message id, because each event forms a thread of its own.
     */
    fun toThreadId(event: Event): String = toMessageId(event)

    @JvmName("queryOfType")
    protected fun query(entityType: XdEntityType<out XdAbstractEvent>, node: NodeBase): XdQuery<XdAbstractEvent> =
        kotlinx.dnq.query.query(entityType, node)

    @Suppress("UNCHECKED_CAST")
    protected fun <T> XdEntity.cast(): T = this as T

    private fun events(selector: MessageSelector, reverse: Boolean): Sequence<Event> =
        queryEvents(toSelectorNode(selector)).sortedBy(XdAbstractEvent::timestamp, !reverse).asSequence().map { toEvent(it) }

    /**
     * Each step returns null rather than throwing: an id that fails match, or a remainder that is
     * not an event entity, gives null.
     */
    private fun findEvent(id: String): Event? =
        id.takeIf { match(it) }?.removePrefix(messageIdPrefix)?.tryToXdEntity<XdAbstractEvent>()?.let { toEvent(it) }

    /**
     * first() takes one Event from what createEvents returns, so each stored event maps to exactly
     * one message.
     */
    private fun toEvent(xdEvent: XdAbstractEvent): Event = eventRollbackService.createEvents(xdEvent, multiply = false).first()

    /**
     * Keeps events of memberName whose added values link to the recipient, narrowed by the
     * optional time bounds, both inclusive, so start=100 and end=200 keep timestamps 100 through
     * 200.
     */
    private fun toSelectorNode(selector: MessageSelector): NodeBase {
        var node = (XdAbstractEvent::memberName eq memberName) and
            LinkEqual(XdAbstractEvent.linkToAddedValues(memberName), selector.recipient.entity)
        selector.start?.let { node = node and (XdAbstractEvent::timestamp ge it) }
        selector.end?.let { node = node and (XdAbstractEvent::timestamp le it) }
        // skipOwn is nullable, and null counts as false.
        if (selector.skipOwn == true) {
            node = node and not(XdAbstractEvent::author eq selector.recipient)
        }
        return node
    }
}
