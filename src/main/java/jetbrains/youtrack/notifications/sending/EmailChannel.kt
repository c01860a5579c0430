/*
 * Email notification channel. The global switch follows the SMTP setting. Per recipient, email is
 * sent only when the profile allows email notifications and the user has an address.
 * createNotificationJob picks a job class by notification subtype and by whether the case stores
 * its data.
 */
package jetbrains.youtrack.notifications.sending

import jetbrains.charisma.persistent.xdNotificationsConfig
import jetbrains.charisma.service.userProfileService
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.notifications.main.subjectNotificationProperty
import jetbrains.youtrack.notifications.persistence.XdNotification
import jetbrains.youtrack.notifications.persistence.XdOpenNotification
import jetbrains.youtrack.notifications.persistence.XdUserNotification
import org.springframework.stereotype.Service

@Service
class EmailChannel : NotificationChannel {
    override fun isEnabled() = xdNotificationsConfig.enableSmtp
    override fun isEnabled(recipient: XdUser): Boolean {
        val recipientProfile = userProfileService.getNotificationsProfile(recipient)
        // An empty email string counts as no address, so such users are skipped even when their
        // profile enables email.
        return recipientProfile.isEmailNotificationsEnabled && !recipient.email.isNullOrEmpty()
    }

    override fun createNotificationJob(notification: XdNotification, data: NotificationData): NotificationJob? {
        // For a user notification whose case is persistable, this returns a data job. Otherwise it
        // returns a text job when a subject property is present, and null when neither holds. A
        // null case counts as not persistable. Open notifications always get an open job, and any
        // other subtype throws.
        return when (notification) {
            is XdUserNotification -> if (notification.case?.isDataPersistable == true) {
                EmailDataSendNotificationJob(notification, data)
            } else if (data.get(subjectNotificationProperty) != null) {
                EmailTextSendNotificationJob(notification, data)
            } else null
            is XdOpenNotification -> OpenEmailNotificationJob(notification, data)
            else -> throw IllegalStateException("Can't create job based on $notification")
        }
    }
}
