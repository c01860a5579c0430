/*
 * Minimal view of a notification source: a name, the wrapped event and the event's category.
 */
package jetbrains.youtrack.api.notifications

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory

interface EventNotificationAdapter {
    val name: String

    val adaptedEventCategory: EventCategory

    val event: Event
}
