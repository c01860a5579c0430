/*
 * Rebuilds the change part of an article user notification from stored data. For notifications the
 * article extension accepts, it reads the recipient's reason and lost-access flag, merges the
 * stored events into an EventMergeAccumulator, and asks ArticleChangeAdapterFactory for a change
 * adapter. The result is written back under changeNotificationProperty. A missing reason or a
 * merge with no notifiable events raises IllegalArgumentException.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.youtrack.article.event.multiplier.AddArticleCommentEventMultiplier
import jetbrains.youtrack.article.event.multiplier.AddArticleEventMultiplier
import jetbrains.youtrack.article.notifications.articleUserNotificationExtension
import jetbrains.youtrack.event.rollback.debugInfo
import jetbrains.youtrack.event.rollback.EventMultiplier
import jetbrains.youtrack.event.merge.EventMergeImpl
import jetbrains.youtrack.notifications.analyzer.EventMergeAccumulator
import jetbrains.youtrack.notifications.data.NotificationPropertyDeserializer
import jetbrains.youtrack.notifications.main.changeNotificationProperty
import jetbrains.youtrack.notifications.main.lastNotificationNotificationProperty
import jetbrains.youtrack.notifications.main.reasonNotificationProperty
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.notifications.persistence.XdUserNotification
import org.springframework.stereotype.Component

@Component
class NotificationArticleChangeDeserializer : NotificationPropertyDeserializer {

    private val multipliers: List<EventMultiplier>? = listOf(
        AddArticleEventMultiplier(),
        AddArticleCommentEventMultiplier()
    )

    override fun deserializeAndSet(data: NotificationData, notification: XdUserNotification) {
        with(articleUserNotificationExtension) {
            // Notifications the article extension does not handle are left untouched.
            if (!isApplicable(notification)) return

            val recipientReason = data.get(reasonNotificationProperty)
                ?: throw IllegalArgumentException("[${notification.xdId}] does not contain reason")
            // An absent flag counts as false, meaning the recipient kept access.
            val recipientLostAccess: Boolean = data.get(lastNotificationNotificationProperty) ?: false
            // The events are copied to a list because they are used twice: for the merge and for
            // the error text.
            val events = readEvents(notification).toList()
            val mergeAccumulator = EventMergeAccumulator(
                EventMergeImpl(events)
            )
            // A null adapter means nothing notifiable came out of the merge; the message then
            // lists each event's debugInfo on its own tab-indented line.
            val articleChange = ArticleChangeAdapterFactory.createChangeAdapter(mergeAccumulator, notification.recipient, recipientReason, recipientLostAccess)
                ?: throw IllegalArgumentException(
                    buildString {
                        append("[${notification.xdId}] has no notifiable events:\n")
                        events.forEach { append("\t").append(it.debugInfo).append("\n") }
                    }
                )
            data.set(changeNotificationProperty, articleChange)
        }
    }
}
