/*
 * Contract for one merged change as shown in a notification: identity, author, time span, its
 * events, a formatted time and category lookup.
 */
package jetbrains.youtrack.notifications.data.change

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.notifications.EventNotificationAdapter

interface NotificationChangeAdapter {
    val id: String
    val author: Entity
    val startTimestamp: Long
    val endTimestamp: Long
    val events: Iterable<EventNotificationAdapter>
    /**
     * Backticks are needed because when is a Kotlin keyword.
     */
    val `when`: String
    fun hasEvent(categoryName: String): Boolean
}
