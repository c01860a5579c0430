/*
 * Sends an email whose subject and body were rendered before it was stored. render reads them back
 * from the stored notification data instead of running templates, and the notification entity
 * serves as the job id.
 */
package jetbrains.youtrack.notifications.sending

import jetbrains.youtrack.api.notifications.NotificationComponentType
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.notifications.main.htmlBodyNotificationProperty
import jetbrains.youtrack.notifications.main.subjectNotificationProperty
import jetbrains.youtrack.notifications.persistence.XdUserNotification

/**
 * Email of a notification whose subject and body were rendered before it was stored.
 */
open class EmailTextSendNotificationJob(notification: XdUserNotification, data: NotificationData) :
    EmailSendNotificationJob(notification.entity, notification, data) {

    /**
     * Other component types give null. If the subject or body is missing, the base job fails with
     * "Empty subject" or "Empty body".
     */
    override fun render(type: NotificationComponentType): String? = when (type) {
        NotificationComponentType.EMAIL_SUBJECT -> data[subjectNotificationProperty]
        NotificationComponentType.EMAIL_BODY -> data[htmlBodyNotificationProperty]
        else -> null
    }
}
