package jetbrains.youtrack.notifications.sending

import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.notifications.persistence.XdNotification

/**
 * A way of delivering notifications (email, ...): whether it is on at all and for a recipient,
 * and the job that delivers a stored notification, or null when there is nothing to send.
 */
interface NotificationChannel {
    fun isEnabled(): Boolean

    fun isEnabled(recipient: XdUser): Boolean

    fun createNotificationJob(notification: XdNotification, data: NotificationData): NotificationJob?
}
