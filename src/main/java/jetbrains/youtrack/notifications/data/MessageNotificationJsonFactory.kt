/*
 * Spring component that produces "message"-type metadata for open notifications. It accepts any
 * XdOpenNotification and wraps its data in a PreRenderedNotificationJSON, whose class it reports.
 */
package jetbrains.youtrack.notifications.data

import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.notifications.persistence.XdNotification
import jetbrains.youtrack.notifications.persistence.XdOpenNotification
import org.springframework.stereotype.Component

@Component
class MessageNotificationJsonFactory : NotificationJsonFactory {
    override val metadataJsonClass: Class<*> = PreRenderedNotificationJSON::class.java
    override val metadataJsonType = "message"

    override fun createMetadataJson(data: NotificationData) = PreRenderedNotificationJSON(data)

    override fun isApplicable(notification: XdNotification) =
        notification is XdOpenNotification
}
