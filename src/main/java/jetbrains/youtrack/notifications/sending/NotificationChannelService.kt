/*
 * Builds delivery jobs for a notification from its enabled channels.
 */
package jetbrains.youtrack.notifications.sending

import jetbrains.youtrack.notifications.persistence.XdNotification

interface NotificationChannelService {
    fun createNotificationJobs(notification: XdNotification): List<NotificationJob>
    fun hasEnabledChannels(): Boolean
}
