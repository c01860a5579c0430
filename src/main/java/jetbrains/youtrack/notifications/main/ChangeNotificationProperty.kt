/*
 * Declares the notification data slot "change", which holds a single NotificationChangeAdapter
 * that templates see under the type name Change.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.notifications.NotificationDataProperty
import jetbrains.youtrack.notifications.data.change.NotificationChangeAdapter
import org.springframework.stereotype.Component

@Component("changeNotificationProperty")
class ChangeNotificationProperty : NotificationDataProperty<NotificationChangeAdapter> {
    override val name: String = "change"
    override val type: String
        get() = "Change"
}
