/*
 * Contract for storing and restoring a user notification's container and events, implemented per
 * container entity type.
 */
package jetbrains.youtrack.notifications.persistence

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import kotlinx.dnq.XdEntity

interface UserNotificationExtension {
    val containerEntityType: String

    /**
     * Enabled unless an implementation overrides this.
     */
    fun isEnabledPersistentNotification(): Boolean = true

    /**
     * findUserNotificationExtension picks the first implementation answering true.
     */
    fun isApplicable(notification: XdUserNotification): Boolean

    fun getXdEvents(notification: XdUserNotification): List<XdAbstractEvent>

    /**
     * A null container is accepted; the issue implementation clears its link in that case.
     */
    fun writeContainer(notification: XdUserNotification, container: XdEntity?)

    fun readContainer(notification: XdUserNotification): XdEntity?

    fun writeEvents(notification: XdUserNotification, events: Sequence<Event>)

    fun readEvents(notification: XdUserNotification): Sequence<Event>
}
