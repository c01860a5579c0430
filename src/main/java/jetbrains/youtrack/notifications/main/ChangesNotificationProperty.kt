/*
 * Declares the notification data slot "changes", which holds a collection of
 * NotificationChangeAdapter values; its type string Collection<Change> names the element type for
 * templates.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.notifications.NotificationDataProperty
import jetbrains.youtrack.notifications.data.change.NotificationChangeAdapter
import org.springframework.stereotype.Component

@Component("changesNotificationProperty")
class ChangesNotificationProperty : NotificationDataProperty<Collection<NotificationChangeAdapter>> {
    override val name: String = "changes"
    override val type: String
        get() = "Collection<Change>"
}
