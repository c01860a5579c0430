/*
 * Copies a user notification's cluster into the notification data under the cluster-root property,
 * wrapped in an IssueEntityAdapter. A notification without a cluster leaves the data unchanged.
 */
package jetbrains.youtrack.notifications.data

import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.notifications.main.clusterRootNotificationProperty
import jetbrains.youtrack.notifications.persistence.XdUserNotification
import org.springframework.stereotype.Component

@Component
class NotificationClusterDeserializer : NotificationPropertyDeserializer {
    override fun deserializeAndSet(data: NotificationData, notification: XdUserNotification) {
        notification.cluster?.let {
            data.set(clusterRootNotificationProperty, IssueEntityAdapter(it))
        }
    }
}
