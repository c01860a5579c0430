/*
 * Builds notifications for changes to an article's text. Each change is wrapped in a
 * PropertyEventAdapter under a localized title and selected by the update rule's mask. Matching
 * accepts mask hits or mentions of the user. Mentions found through findMentionReason are then
 * turned into an add event for the article, so a mention in edited text is delivered like a newly
 * added article.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.notifications.EventNotificationMapper
import jetbrains.youtrack.api.notifications.NotificationReason
import jetbrains.youtrack.api.notifications.Reason
import jetbrains.youtrack.article.event.source.articleAddEventSource
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.watch.RuleType
import jetbrains.youtrack.notifications.analyzer.userMention
import jetbrains.youtrack.notifications.analyzer.withUserMention
import jetbrains.youtrack.notifications.data.event.PropertyEventAdapter
import kotlinx.dnq.toXd
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class ArticleDescriptionEventNotificationMapper : EventNotificationMapper {
    @Autowired
    @Qualifier("articleDescriptionCategory")
    override lateinit var category: EventCategory

    override fun createAdapter(event: Event): PropertyEventAdapter {
        // The title is looked up through the localizer on every call, so it follows the current
        // locale rather than being fixed once.
        val title = localizer.localizedMsg("ArticleDescriptionEventNotificationMapper.Article_text")
        return PropertyEventAdapter(event, title)
    }

    override fun getPositiveMask(event: Event): Int? {
        return RuleType.NOTIFY_ON_ISSUE_UPDATE.mask
    }

    override fun match(event: Event, reason: NotificationReason, eventMask: Int, searchMask: Int, totalMask: Int): Boolean {
        return RuleType.matches(totalMask, eventMask) || reason.withUserMention(event)
    }

    /**
     * Delegates mention detection to userMention and returns its Reason, which may be null when
     * the reason has no mention in this event.
     */
    override fun findMentionReason(event: Event, reason: NotificationReason): Reason? {
        return reason.userMention(event)
    }

    // Mentions in the article text are reported as an article add event
    override fun convertToMentionEvent(event: Event): Event {
        // Reads the event's container as the article; the event must belong to an XdArticle for
        // the conversion below to make sense.
        val article = event.container.toXd<XdArticle>()
        // The article is passed in both positions of toAddEvent, and the original timestamp is
        // kept, so the mention event carries the time of the text change.
        return articleAddEventSource.toAddEvent(article, article, event.timestamp)
    }
}
