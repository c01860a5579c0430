/*
 * Implements the thread bookkeeping of SubscriptionExtension once, for thread type T and event
 * type E. Subclasses name the two entity types, how to find a recipient's thread for a container,
 * the events and readEvents link queries, and how containers and reasons are written. An event
 * enters a thread through addEventToThread and is marked read by adding it to readEvents. It
 * leaves through removeEventsFromThread, which also clears its reasons. A thread is read when
 * every event in events is also in readEvents.
 */
package jetbrains.youtrack.notifications.persistence

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.notifications.Reason
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.exclude
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList
import kotlinx.dnq.toXd

/**
 * Subscription threads of one container type kept in thread entities of type T, each linking the
 * events of type E it holds and the ones its recipient has read.
 */
abstract class AbstractSubscriptionExtension<T : XdThread, E : XdAbstractEvent> : SubscriptionExtension {
    abstract val threadEntityType: XdEntityType<T>

    abstract val eventEntityType: XdEntityType<E>

    abstract fun queryThread(recipient: XdUser, container: XdEntity): XdQuery<T>

    /**
     * These are declared on the base XdThread so the shared code here can use them;
     * implementations cast to their own thread type.
     */
    abstract val XdThread.events: XdMutableQuery<E>

    abstract val XdThread.readEvents: XdMutableQuery<E>

    override fun isApplicable(thread: XdThread) = thread.entity.type == threadEntityType.entityType

    override fun findThread(recipient: XdUser, container: XdEntity): XdThread? = queryThread(recipient, container).firstOrNull()

    /**
     * The lookup runs first so a recipient keeps one thread per container. A new thread, with
     * recipient and container written, is made only when none is found.
     */
    override fun findOrNewThread(recipient: XdUser, container: XdEntity): XdThread = findThread(recipient, container)
        ?: threadEntityType.new {
            this.recipient = recipient
            writeContainer(this, container)
        }

    /**
     * Events that are not stored are not added; the thread counts as updated at the latest event time.
     */
    override fun addEventToThread(thread: XdThread, event: Event, reasons: List<Reason>) {
        // Events without an entity return before anything is changed, so they also get no reasons.
        val xdEvent = event.entity?.toXd<E>() ?: return
        thread.events.add(xdEvent)
        writeReasons(xdEvent, thread.recipient, reasons)
        // maxOf keeps lastUpdated from moving back when an older event is added late: with
        // lastUpdated 500 and an event at 300, the value stays 500.
        thread.lastUpdated = maxOf(thread.lastUpdated, event.timestamp)
    }

    /**
     * Drops the events older than lessThan, with their read marks and the recipient's reasons.
     */
    override fun removeEventsFromThread(thread: XdThread, lessThan: Long) {
        // Matching events are first read into a list, so the links are removed after the query has
        // been walked and not while it is being walked.
        thread.events.asSequence().filter { it.timestamp < lessThan }.toList().forEach {
            thread.events.remove(it)
            thread.readEvents.remove(it)
            clearReasons(it, thread.recipient)
        }
    }

    /**
     * Walks all threads of the user. distinct drops an event that is held in more than one thread,
     * and the list is then turned back into a query of eventEntityType.
     */
    override fun queryEvents(user: XdUser): XdQuery<XdAbstractEvent> =
        queryThreads(user).asSequence().flatMap { it.events.asSequence() }.map { it.entity }.distinct().toList().asQuery(eventEntityType)

    override fun queryEvents(thread: XdThread, read: Boolean?): XdQuery<XdAbstractEvent> = when (read) {
        null -> thread.events
        true -> thread.readEvents
        // false gives the unread events, those in events but not in readEvents; null gives all
        // events.
        false -> thread.events exclude thread.readEvents
    }

    override fun queryThreads(): XdQuery<XdThread> = threadEntityType.all()

    override fun queryThreads(user: XdUser): XdQuery<XdThread> = threadEntityType.query(XdThread::recipient eq user)

    override fun isRead(thread: XdThread, event: Event): Boolean = event.entity?.toXd<E>() in thread.readEvents

    override fun changeReadFlag(thread: XdThread, event: Event, read: Boolean) {
        val xdEvent = event.entity?.toXd<E>() ?: return
        if (read) thread.readEvents.add(xdEvent) else thread.readEvents.remove(xdEvent)
    }

    /**
     * A thread with no events counts as read, because its unread query is empty.
     */
    override fun isRead(thread: XdThread): Boolean = queryEvents(thread, false).isEmpty()

    override fun changeReadFlag(thread: XdThread, read: Boolean) {
        // Marking a thread unread clears every read mark at once.
        if (read) thread.readEvents.addAll(thread.events) else thread.readEvents.clear()
    }
}
