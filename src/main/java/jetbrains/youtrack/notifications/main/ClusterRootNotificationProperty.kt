/*
 * Declares the notification data slot "cluster", which holds a NotificationIssueAdapter; the type
 * string Issue is what templates see for it.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.notifications.NotificationDataProperty
import jetbrains.youtrack.api.notifications.NotificationIssueAdapter
import org.springframework.stereotype.Component

@Component("clusterRootNotificationProperty")
class ClusterRootNotificationProperty : NotificationDataProperty<NotificationIssueAdapter> {
    override val name: String = "cluster"
    override val type: String
        get() = "Issue"
}
