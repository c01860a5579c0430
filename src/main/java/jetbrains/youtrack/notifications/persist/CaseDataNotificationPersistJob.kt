/*
 * Case notification job that fills the record created by CaseNotificationPersistJob.doPersist.
 * persistMetadata writes the notification data and the merged events, and persistContent writes
 * the rendered body. The base builder calls these two methods in that order on the same new
 * XdUserNotification.
 */
package jetbrains.youtrack.notifications.persist

import jetbrains.youtrack.api.events.EventMerge
import jetbrains.youtrack.api.notifications.NotificationCase
import jetbrains.youtrack.api.notifications.NotificationComponentType
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.notifications.data.notificationsDataMapper
import jetbrains.youtrack.notifications.persistence.findUserNotificationExtension
import jetbrains.youtrack.notifications.persistence.XdNotification
import jetbrains.youtrack.notifications.persistence.XdUserNotification

import kotlinx.dnq.XdEntity

class CaseDataNotificationPersistJob(
    recipient: XdUser,
    sender: XdUser?,
    case: NotificationCase,
    data: NotificationData,
    container: XdEntity?,
    merge: EventMerge?,
    emailHeaders: Map<String, String>?
) : CaseNotificationPersistJob(
    recipient,
    sender,
    case,
    data,
    container,
    merge,
    emailHeaders
) {

    override fun persistMetadata(notification: XdUserNotification) {
        // Data goes in before the events, each through a different writer.
        notificationsDataMapper.write(notification, data)
        persistEvents(notification)
    }

    override fun persistContent(notification: XdUserNotification) {
        // Only the JABBER_BODY component is rendered, and its text is stored raw in
        // XdNotification::content.
        val content = render(NotificationComponentType.JABBER_BODY)
        notificationsDataMapper.writeRaw(notification, XdNotification::content, content)
    }

    private fun persistEvents(notification: XdUserNotification) {
        // The extension is chosen by the container's entity type, and a null container gives a
        // null type. Without a merge, no events are written.
        val extension = findUserNotificationExtension(container?.entity?.type)
        merge?.events?.let { events ->
            extension.writeEvents(notification, events.asSequence())
        }
    }
}
