/*
 * Registers a Spring bean for the notification data slot "application", which holds a string map
 * that templates see as type ApplicationInfo.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.notifications.NotificationDataProperty
import org.springframework.stereotype.Component

@Component("applicationInfoNotificationProperty")
class ApplicationInfoNotificationProperty : NotificationDataProperty<Map<String, String>> {
    override val name: String = "application"
    override val type: String
        get() = "ApplicationInfo"
}
