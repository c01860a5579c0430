/*
 * Saves a case notification as rendered text instead of as its raw notification data. The two
 * overrides fill hooks of CaseNotificationPersistJob. persistMetadata renders the case into email
 * subject, HTML body and text body, and writes them through notificationsDataMapper together with
 * the header and project. persistContent writes the same text rendering into the notification's
 * content field.
 */
package jetbrains.youtrack.notifications.persist

import jetbrains.youtrack.api.events.EventMerge
import jetbrains.youtrack.api.notifications.NotificationCase
import jetbrains.youtrack.api.notifications.NotificationComponentType
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.notifications.headerNotificationProperty
import jetbrains.youtrack.api.notifications.projectNotificationProperty
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.notifications.data.notificationsDataMapper
import jetbrains.youtrack.notifications.main.NotificationDataImpl
import jetbrains.youtrack.notifications.main.htmlBodyNotificationProperty
import jetbrains.youtrack.notifications.main.subjectNotificationProperty
import jetbrains.youtrack.notifications.main.textBodyNotificationProperty
import jetbrains.youtrack.notifications.persistence.XdNotification
import jetbrains.youtrack.notifications.persistence.XdUserNotification

import kotlinx.dnq.XdEntity

import mu.KLogging

/**
 * NotificationPersistServiceImpl picks this job when the case's isDataPersistable is false.
 */
class CaseTextNotificationPersistJob(recipient: XdUser, sender: XdUser?,
                                     nc: NotificationCase,
                                     data: NotificationData,
                                     container: XdEntity?,
                                     merge: EventMerge?,
                                     emailHeaders: Map<String, String>?) : CaseNotificationPersistJob(recipient, sender, nc, data, container, merge, emailHeaders) {
    override fun persistMetadata(notification: XdUserNotification) {
        // textBody uses the JABBER_BODY rendering, the same string that persistContent stores as
        // content. The project is null when ctxProject is null.
        notificationsDataMapper.write(notification, NotificationDataImpl().apply {
            set(headerNotificationProperty, case.header.getValue())
            set(subjectNotificationProperty, render(NotificationComponentType.EMAIL_SUBJECT))
            set(htmlBodyNotificationProperty, render(NotificationComponentType.EMAIL_BODY))
            set(textBodyNotificationProperty, render(NotificationComponentType.JABBER_BODY))
            set(projectNotificationProperty, ctxProject?.entity)
        })
    }

    override fun persistContent(notification: XdUserNotification) {
        // writeRaw stores the rendered string directly on the XdNotification content property.
        notificationsDataMapper.writeRaw(notification, XdNotification::content, render(NotificationComponentType.JABBER_BODY))
    }

    /**
     * Supplies a class logger.
     */
    companion object : KLogging()
}
