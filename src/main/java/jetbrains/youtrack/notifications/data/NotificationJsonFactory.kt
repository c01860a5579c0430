/*
 * Contract for notification metadata JSON factories. isApplicable picks a factory per
 * notification, and createMetadataJson wraps its data, described by type and class.
 */
package jetbrains.youtrack.notifications.data

import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.notifications.persistence.XdNotification

interface NotificationJsonFactory {
    val metadataJsonClass: Class<*>
    val metadataJsonType: String

    fun createMetadataJson(data: NotificationData): RootNotification
    fun isApplicable(notification: XdNotification): Boolean
}
