package jetbrains.youtrack.notifications.durability

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.notifications.persistence.XdNotification
import jetbrains.youtrack.notifications.persistence.XdOpenNotification
import jetbrains.youtrack.notifications.persistence.XdSendingDurability
import jetbrains.youtrack.notifications.persistence.XdUserNotification
import jetbrains.youtrack.notifications.sending.NotificationChannelService
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.asSequence

/**
 * Hands the stored notifications that were not sent yet to the channels (the ones above the last sent ids of
 * XdSendingDurability), and moves the last sent ids on.
 */
class SendingDurabilityJob(id: Long) : DurabilityJob(id) {
    override fun execute() {
        transactional {
            val durability = XdSendingDurability.get()
            durability.lastSentUserNotificationId = send(XdUserNotification, durability.lastSentUserNotificationId)
            durability.lastSentOpenNotificationId = send(XdOpenNotification, durability.lastSentOpenNotificationId)
        }
    }

    private fun send(type: XdEntityType<out XdNotification>, lastSentId: Long): Long {
        val channels = ServiceLocator.getBean("notificationChannelService") as NotificationChannelService
        var lastId = lastSentId
        type.all().asSequence().filter { it.entityId.localId > lastSentId }.forEach { notification ->
            // A user notification's data is read as its recipient sees it.
            val recipient = (notification as? XdUserNotification)?.recipient
            try {
                recipient?.let { principalManager.setTemporaryServerPrincipal(it.entity) }
                channels.createNotificationJobs(notification).forEach { it.schedule() }
            } finally {
                recipient?.let { principalManager.unsetTemporaryServerPrincipal() }
            }
            lastId = maxOf(lastId, notification.entityId.localId)
        }
        return lastId
    }
}
