/*
 * Stores a Jabber message to a registered user. The base job is given a null sender, and this job
 * writes the message twice: once as the text body property of the notification data and once as
 * the raw content.
 */
package jetbrains.youtrack.notifications.persist

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.notifications.data.notificationsDataMapper
import jetbrains.youtrack.notifications.main.NotificationDataImpl
import jetbrains.youtrack.notifications.main.textBodyNotificationProperty
import jetbrains.youtrack.notifications.persistence.XdNotification
import jetbrains.youtrack.notifications.persistence.XdUserNotification

/**
 * A Jabber message composed outside any notification case, stored as its text body.
 */
class TextJabberNotificationPersistJob(recipient: XdUser, private val jabber: String) : UserNotificationPersistJob(recipient, null) {

    /**
     * Only the recipient is in the label, since this job always passes a null sender.
     */
    override val contentInfo: String
        get() = "[jabber:${recipient.xdId}]"

    override val reasonInfo: String
        get() = "[]"

    override fun persistMetadata(notification: XdUserNotification) {
        notificationsDataMapper.write(notification, NotificationDataImpl().apply {
            set(textBodyNotificationProperty, jabber)
        })
    }

    override fun persistContent(notification: XdUserNotification) {
        // This is the same text as the metadata copy, written raw to content as the text email job
        // does.
        notificationsDataMapper.writeRaw(notification, XdNotification::content, jabber)
    }
}
