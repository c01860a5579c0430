/*
 * Stores an email to a registered user whose subject and body are given as text. The base job
 * creates the XdUserNotification and then calls persistMetadata and persistContent on it. Metadata
 * holds subject, body and the project entity as notification data. Content holds the body a second
 * time, as the raw content field.
 */
package jetbrains.youtrack.notifications.persist

import jetbrains.youtrack.api.notifications.projectNotificationProperty
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.notifications.data.notificationsDataMapper
import jetbrains.youtrack.notifications.main.NotificationDataImpl
import jetbrains.youtrack.notifications.main.htmlBodyNotificationProperty
import jetbrains.youtrack.notifications.main.subjectNotificationProperty
import jetbrains.youtrack.notifications.persistence.XdNotification
import jetbrains.youtrack.notifications.persistence.XdUserNotification

/**
 * An email composed outside any notification case: its subject and body are stored as they are.
 */
class TextEmailNotificationPersistJob(recipient: XdUser, sender: XdUser?,
                                      private val subject: String,
                                      private val email: String,
                                      private val project: XdProject?) : UserNotificationPersistJob(recipient, sender) {

    /**
     * Labels the job with sender and recipient ids. With no sender it starts with "?-?", as in
     * "[email:?-?#" followed by the recipient id and "]".
     */
    override val contentInfo: String
        get() = "[email:${sender?.xdId ?: "?-?"}#${recipient.xdId}]"

    override val reasonInfo: String
        get() = "[]"

    override fun persistMetadata(notification: XdUserNotification) {
        // project?.entity stores null under the project property when no project is given.
        notificationsDataMapper.write(notification, NotificationDataImpl().apply {
            set(subjectNotificationProperty, subject)
            set(htmlBodyNotificationProperty, email)
            set(projectNotificationProperty, project?.entity)
        })
    }

    override fun persistContent(notification: XdUserNotification) {
        // writeRaw stores the email text unchanged in the content property, beside the copy that
        // persistMetadata put in the data.
        notificationsDataMapper.writeRaw(notification, XdNotification::content, email)
    }
}
