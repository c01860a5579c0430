/*
 * Spring component that builds issue-type metadata JSON by wrapping notification data in a
 * NotificationJSON tagged "issue". It claims a notification only when three things hold: it is a
 * user notification, the injected issue extension accepts it, and its case marks the data as
 * persistable.
 */
package jetbrains.youtrack.notifications.data

import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.notifications.persistence.UserNotificationExtension
import jetbrains.youtrack.notifications.persistence.XdNotification
import jetbrains.youtrack.notifications.persistence.XdUserNotification
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
class IssueNotificationJsonFactory : NotificationJsonFactory {

    @Autowired
    private lateinit var issueUserNotificationExtension: UserNotificationExtension

    override val metadataJsonClass: Class<*> = NotificationJSON::class.java
    override val metadataJsonType = "issue"

    override fun createMetadataJson(data: NotificationData) = NotificationJSON(data)

    /**
     * A null case counts as not persistable, because only an explicit true passes the comparison.
     */
    override fun isApplicable(notification: XdNotification) =
        notification is XdUserNotification &&
                issueUserNotificationExtension.isApplicable(notification) &&
                notification.case?.isDataPersistable == true
}
