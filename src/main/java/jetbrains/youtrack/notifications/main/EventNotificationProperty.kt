/*
 * Declares the "event" data slot, which holds an EventNotificationAdapter that templates see under
 * the type name Event.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.notifications.EventNotificationAdapter
import jetbrains.youtrack.api.notifications.NotificationDataProperty
import org.springframework.stereotype.Component

@Component("eventNotificationProperty")
class EventNotificationProperty : NotificationDataProperty<EventNotificationAdapter> {
    override val name: String = "event"
    override val type: String
        get() = "Event"
}
