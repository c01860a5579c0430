/*
 * Builds inbox messages and threads from the subscription threads that the extension stores for
 * each recipient and container. threads picks the recipient's threads, either the one for the
 * selector's container or all of them, and keeps those the extension applies to and whose notified
 * time lies in the selector's interval. For each thread the container is read and checked for READ
 * access by the thread's recipient. toMessages then turns the thread's events into messages,
 * dropping those the recipient may not see. Lookups by id reach only threads of the logged-in
 * user.
 */
package jetbrains.youtrack.notifications.thread

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.rollback.eventRollbackService
import jetbrains.youtrack.event.security.ProxyEventAdapter
import jetbrains.youtrack.notifications.persistence.SubscriptionExtension
import jetbrains.youtrack.notifications.persistence.XdThread
import jetbrains.youtrack.persistent.security.SecurityCache
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.asSequence

/**
 * Messages of the subscription threads that the extension keeps for one container type: one message
 * for each stored event of a recipient's thread. A thread id is the prefix and the thread's id, a
 * message id adds the event's id after a slash.
 */
abstract class SubscriptionMessageSource : MessageSource {
    abstract val extension: SubscriptionExtension

    override fun isEnabled(recipient: XdUser): Boolean = true

    override val canBeMarkAsRead: Boolean
        get() = true

    /**
     * Threads whose container is hidden add nothing. The messages of all threads are merged,
     * sorted oldest first and reversed on request; the whole result is built as a list before it
     * is returned as a sequence.
     */
    override fun getAccessibleMessages(selector: MessageSelector, reverse: Boolean, securityCache: SecurityCache): Sequence<Message> =
        threads(selector).flatMap { thread ->
            accessibleContainer(thread, securityCache)?.let { toMessages(thread, it, selector, securityCache) }.orEmpty()
        }.sortedBy { it.timestamp }.toList().inOrder(reverse).asSequence()

    override fun findAccessibleMessage(messageId: String, securityCache: SecurityCache): Message? {
        // Exactly two parts must follow the prefix: prefix + "T/E" gives thread id T and event id
        // E, while an id with no slash or with a second slash gives null.
        val (threadId, eventId) = messageId.substringAfter(messageIdPrefix).split('/').takeIf { it.size == 2 } ?: return null
        val thread = findOwnThread(threadId) ?: return null
        val xdEvent = eventId.tryToXdEntity<XdAbstractEvent>() ?: return null
        val container = accessibleContainer(thread, securityCache) ?: return null
        return toMessage(thread, container, xdEvent, securityCache)
    }

    /**
     * Threads are ordered by their notified time before conversion, not by their messages' times;
     * threads with no visible message in range convert to null and are dropped.
     */
    override fun getAccessibleThreads(selector: MessageSelector, reverse: Boolean, securityCache: SecurityCache): Sequence<Thread> =
        threads(selector).sortedBy { it.notified }.toList().maybeReversed(reverse).asSequence()
            .mapNotNull { toAccessibleThread(it, selector, securityCache) }

    override fun findAccessibleThread(threadId: String, reverse: Boolean, securityCache: SecurityCache): Thread? {
        val thread = findOwnThread(threadId.substringAfter(messageIdPrefix)) ?: return null
        // The selector holds only the thread's own recipient, and reverse orders the thread's
        // messages newest first.
        return toAccessibleThread(thread, MessageSelector(thread.recipient), securityCache, reverse)
    }

    /**
     * The notified time of the latest thread that passes threads(), or null when there is none;
     * container access is not checked.
     */
    override fun getLastNotified(selector: MessageSelector): Long? = threads(selector).maxOfOrNull { it.notified }

    override fun markAllAsRead(recipient: XdUser, value: Boolean) {
        // The query is turned into a list before any read flag is changed.
        extension.queryThreads(recipient).asSequence().toList().forEach { extension.changeReadFlag(it, value) }
    }

    private fun threads(selector: MessageSelector): Sequence<XdThread> {
        val container = selector.container
        // With a container there is at most one thread for the recipient; without one, all of the
        // recipient's threads are queried.
        val threads = if (container != null) {
            listOfNotNull(extension.findThread(selector.recipient, container)).asSequence()
        } else {
            extension.queryThreads(selector.recipient).asSequence()
        }
        // This interval test uses the thread's notified time; toMessages filters again by each
        // event's own timestamp.
        return threads.filter { extension.isApplicable(it) && it.notified.inInterval(selector) }
    }

    // Threads are personal: only the logged-in user finds one by its id
    private fun findOwnThread(xdId: String): XdThread? =
        xdId.tryToXdEntity<XdThread>()?.takeIf { extension.isApplicable(it) && it.recipient == xdLoggedInUser }

    /**
     * Access is checked for the thread's recipient, so lists built for a selector's recipient
     * reflect that user's rights.
     */
    private fun accessibleContainer(thread: XdThread, securityCache: SecurityCache): XdEntity? =
        extension.readContainer(thread).takeIf { securityCache.isAccessible(it, Operation.READ, thread.recipient) }

    /**
     * With the default reverse=false, messages come oldest first. A hidden container or an empty
     * message list gives null, so empty threads are never returned.
     */
    private fun toAccessibleThread(thread: XdThread, selector: MessageSelector, securityCache: SecurityCache, reverse: Boolean = false): Thread? {
        val container = accessibleContainer(thread, securityCache) ?: return null
        val messages = toMessages(thread, container, selector, securityCache).inOrder(reverse)
        return if (messages.isEmpty()) null else SubscriptionThread(messageIdPrefix + thread.xdId, thread, container, messages)
    }

    /**
     * selector.read is handed to the extension's event query. Each event must lie in the interval
     * and, when skipOwn is true, must not be written by the recipient.
     */
    private fun toMessages(thread: XdThread, container: XdEntity, selector: MessageSelector, securityCache: SecurityCache): List<Message> =
        extension.queryEvents(thread, selector.read).asSequence()
            .filter { it.timestamp.inInterval(selector) && (selector.skipOwn != true || it.author != thread.recipient) }
            .mapNotNull { toMessage(thread, container, it, securityCache) }
            .sortedBy { it.timestamp }
            .toList()

    /**
     * Null when the recipient may not see the event.
     */
    private fun toMessage(thread: XdThread, container: XdEntity, xdEvent: XdAbstractEvent, securityCache: SecurityCache): Message? {
        // The event is rebuilt with the thread's container, and first() keeps one Event for each
        // stored event.
        val event = eventRollbackService.createEvents(xdEvent, container, multiply = false).first()
        // The event's category wraps it in a proxy. Only a ProxyEventAdapter is checked for
        // access; any other result is shown as is.
        val accessibleEvent: Event = event.category.createProxyEvent(event)
        if (accessibleEvent is ProxyEventAdapter && !accessibleEvent.isAccessible(securityCache)) {
            return null
        }
        // findAccessibleMessage splits the resulting "threadId/eventId" back apart at the slash.
        val threadId = messageIdPrefix + thread.xdId
        return SubscriptionMessage(
            "$threadId/${xdEvent.xdId}", accessibleEvent, thread, threadId, container,
            extension.readReasons(xdEvent, thread.recipient)
        )
    }

    /**
     * asReversed gives a reversed view of the list without copying it.
     */
    private fun List<Message>.inOrder(reverse: Boolean) = if (reverse) asReversed() else this

    /**
     * Both bounds are optional and inclusive: start=100 with no end accepts 100 and anything
     * later, and rejects 99.
     */
    private fun Long.inInterval(selector: MessageSelector) =
        (selector.start == null || this >= selector.start) && (selector.end == null || this <= selector.end)
}
