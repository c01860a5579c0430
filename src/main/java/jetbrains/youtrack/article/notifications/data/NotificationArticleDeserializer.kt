/*
 * Stores a snapshot of the notification's article as it looked around the notified events. The
 * container is read through the article extension, rewound with the event rollback helpers,
 * wrapped in ArticleEntitySnapshotAdapter and saved under articleNotificationProperty.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.article.notifications.articleUserNotificationExtension
import jetbrains.youtrack.article.notifications.main.articleNotificationProperty
import jetbrains.youtrack.core.legacy.revert
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.event.rollback.revertToStateAfter
import jetbrains.youtrack.event.rollback.revertToStateBefore
import jetbrains.youtrack.notifications.data.NotificationPropertyDeserializer
import jetbrains.youtrack.notifications.main.lastNotificationNotificationProperty
import jetbrains.youtrack.notifications.persistence.XdUserNotification
import org.springframework.stereotype.Component

@Component
class NotificationArticleDeserializer : NotificationPropertyDeserializer {
    override fun deserializeAndSet(data: NotificationData, notification: XdUserNotification) {
        with(articleUserNotificationExtension) {
            // Only a null container ends the method quietly; a non-article container fails the
            // cast.
            val container = readContainer(notification) as XdArticle? ?: return
            val events = getXdEvents(notification)
            // Both ends of the event list are used below, so an empty list is rejected first.
            if (events.isEmpty()) {
                throw IllegalArgumentException("Notification $notification does not contain events")
            }

            // Reverting rewinds persistent state to build a snapshot; the finally block undoes it
            // even when the revert or its null check throws.
            val snapshot = try {
                val recipientLostAccess: Boolean = data.get(lastNotificationNotificationProperty) ?: false
                val articleSnapshot = when {
                    // A recipient who lost access sees the article as it was before the first
                    // event; others see it after the last. The !! throws if no earlier state is
                    // returned.
                    recipientLostAccess -> container.revertToStateBefore(events.first().entity)!!
                    else -> container.revertToStateAfter(events.last().entity)
                }
                ArticleEntitySnapshotAdapter(articleSnapshot)
            } finally {
                revert()
            }
            data.set(articleNotificationProperty, snapshot)
        }
    }
}
