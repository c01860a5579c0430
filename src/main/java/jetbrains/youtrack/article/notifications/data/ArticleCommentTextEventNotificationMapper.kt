/*
 * Spring-managed mapper for article comment text events, bound to the category qualified as
 * articleCommentTextCategory. It builds a text adapter only for comments that still exist, reports
 * no subscription reasons, takes mention reasons from the event, and rewrites the event as a
 * comment-add event for mention handling.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.notifications.NotificationReason
import jetbrains.youtrack.api.notifications.Reason
import jetbrains.youtrack.article.event.source.articleCommentAddEventSource
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.notifications.analyzer.userMention
import kotlinx.dnq.toXd
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class ArticleCommentTextEventNotificationMapper : ArticleCommentBasedEventNotificationMapper() {
    @Autowired
    @Qualifier("articleCommentTextCategory")
    override lateinit var category: EventCategory

    override fun createAdapter(event: Event) =
        if (isCommentAlive(event)) ArticleCommentTextEventAdapter(event) else null

    /**
     * Subscriptions never produce reasons here, so delivery relies on the inherited mask match or
     * on a mention.
     */
    override fun findSubscriptionReasons(event: Event, reason: NotificationReason, eventMask: Int): List<Reason> = emptyList()

    override fun findMentionReason(event: Event,
                                   reason: NotificationReason) = reason.userMention(event)

    /**
     * The event's container is read as the article and its target as the comment, and the original
     * timestamp is kept.
     */
    override fun convertToMentionEvent(event: Event) =
        articleCommentAddEventSource.toAddEvent(event.container.toXd<XdArticle>(),
            event.target.toXd<XdArticleComment>(),
            event.timestamp
        )
}
