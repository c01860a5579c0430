/*
 * Collects every `NotificationChannel` bean and turns a notification into one job for each channel
 * that is enabled both globally and for the notification's recipient. Channels that do not qualify
 * are dropped.
 */
package jetbrains.youtrack.notifications.sending

import jetbrains.youtrack.notifications.data.notificationsDataMapper
import jetbrains.youtrack.notifications.persistence.XdNotification
import jetbrains.youtrack.notifications.persistence.XdUserNotification
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("notificationChannelService")
class NotificationChannelServiceImpl : NotificationChannelService {

    @Autowired
    private lateinit var channels: List<NotificationChannel>

    override fun createNotificationJobs(notification: XdNotification): List<NotificationJob> {
        return channels.mapNotNull { channel ->
            if (channel.isEnabled() && isEnabledFor(channel, notification)) {
                val data = notificationsDataMapper.read(notification)
                channel.createNotificationJob(notification, data)
            } else {
                null
            }
        }
    }

    /**
     * A notification that is not a user notification needs only the global check; a user
     * notification also needs the channel enabled for its recipient.
     */
    private fun isEnabledFor(channel: NotificationChannel, notification: XdNotification) =
        notification !is XdUserNotification || channel.isEnabled(notification.recipient)

    override fun hasEnabledChannels() = channels.any { it.isEnabled() }
}
