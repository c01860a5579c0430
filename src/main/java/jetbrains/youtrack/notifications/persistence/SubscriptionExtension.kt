/*
 * Contract for keeping subscription threads, meaning events grouped per recipient and container,
 * along with per-user reasons and read flags. Each implementation serves one container entity
 * type. SubscriptionExtensionPool indexes implementations by containerEntityType, and
 * findSubscriptionExtension selects one either by a container's type or by the first whose
 * isApplicable accepts a thread.
 */
package jetbrains.youtrack.notifications.persistence

import jetbrains.gap.resource.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.notifications.Reason
import jetbrains.youtrack.api.notifications.ReasonStub
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery

interface SubscriptionExtension {
    /**
     * Key in SubscriptionExtensionPool.byType, where a duplicate type keeps only the last
     * implementation.
     */
    val containerEntityType: String

    /**
     * findSubscriptionExtension returns the first implementation answering true, so this should
     * hold only for threads of this type.
     */
    fun isApplicable(thread: XdThread): Boolean

    fun isContainerCreated(event: Event): Boolean

    fun writeContainer(thread: XdThread, container: XdEntity)

    fun readContainer(thread: XdThread): XdEntity

    fun wrapContainer(xdContainer: XdEntity): Entity

    /**
     * Returns null when no thread exists, while findOrNewThread always yields a thread.
     */
    fun findThread(recipient: XdUser, container: XdEntity): XdThread?

    fun findOrNewThread(recipient: XdUser, container: XdEntity): XdThread

    fun addEventToThread(thread: XdThread, event: Event, reasons: List<Reason>)

    fun removeEventsFromThread(thread: XdThread, lessThan: Long)

    fun readReasons(xdEvent: XdAbstractEvent, user: XdUser): List<ReasonStub>

    fun writeReasons(xdEvent: XdAbstractEvent, user: XdUser, reasons: List<Reason>)

    fun clearReasons(xdEvent: XdAbstractEvent, user: XdUser)

    fun getReasonLinkName(user: XdUser): String

    fun queryEvents(user: XdUser): XdQuery<XdAbstractEvent>

    /**
     * Callers may omit read, which passes null.
     */
    fun queryEvents(thread: XdThread, read: Boolean? = null): XdQuery<XdAbstractEvent>

    fun queryThreads(): XdQuery<XdThread>

    fun queryThreads(user: XdUser): XdQuery<XdThread>

    /**
     * This overload checks one event; the overload below checks the whole thread.
     */
    fun isRead(thread: XdThread, event: Event): Boolean

    fun changeReadFlag(thread: XdThread, event: Event, read: Boolean)

    fun isRead(thread: XdThread): Boolean

    fun changeReadFlag(thread: XdThread, read: Boolean)
}
