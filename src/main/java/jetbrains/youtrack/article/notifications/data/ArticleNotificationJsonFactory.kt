/*
 * Registers article notifications with the JSON layer as a Spring component, declaring
 * ArticleNotificationJSON as the metadata class under the "article" type. createMetadataJson wraps
 * the notification data. isApplicable restricts the factory to user notifications that the
 * autowired extension accepts and whose case allows the data to be persisted.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.notifications.data.NotificationJsonFactory
import jetbrains.youtrack.notifications.persistence.UserNotificationExtension
import jetbrains.youtrack.notifications.persistence.XdNotification
import jetbrains.youtrack.notifications.persistence.XdUserNotification
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
class ArticleNotificationJsonFactory : NotificationJsonFactory {
    @Autowired
    private lateinit var articleUserNotificationExtension: UserNotificationExtension

    override val metadataJsonClass: Class<*> get() {
        return ArticleNotificationJSON::class.java
    }

    override val metadataJsonType: String get() {
        return "article"
    }

    override fun createMetadataJson(data: NotificationData): ArticleNotificationJSON {
        return ArticleNotificationJSON(data)
    }

    override fun isApplicable(notification: XdNotification): Boolean {
        if (notification is XdUserNotification) {
            // Elvis binds tighter than &&, so a null case counts as not persistable and the whole
            // check is false.
            return articleUserNotificationExtension.isApplicable(notification)
                    && notification.case?.isDataPersistable ?: false
        }

        // Any notification that is not an XdUserNotification is rejected.
        return false
    }
}
