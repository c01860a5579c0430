/*
 * Turns article-creation events into notifications. An adapter is built from the event, and the
 * positive mask comes from the new-issue rule while the negative mask comes from the update rule.
 * The match method then decides per recipient, so the mask test and the mention check together
 * control delivery.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.notifications.EventNotificationAdapter
import jetbrains.youtrack.api.notifications.EventNotificationMapper
import jetbrains.youtrack.api.notifications.NotificationReason
import jetbrains.youtrack.core.watch.RuleType
import jetbrains.youtrack.notifications.analyzer.withUserMention
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class ArticleCreatedEventNotificationMapper : EventNotificationMapper {
    @Autowired
    @Qualifier("articleCreatedCategory")
    override lateinit var category: EventCategory

    /**
     * Always returns a fresh adapter wrapping the event, so creation events always have
     * notification content.
     */
    override fun createAdapter(event: Event): EventNotificationAdapter? {
        return ArticleCreatedEventAdapter(event)
    }

    override fun getPositiveMask(event: Event): Int? {
        return RuleType.NOTIFY_ON_NEW_ISSUE.mask
    }

    override fun getNegativeMask(event: Event): Int? {
        return RuleType.NOTIFY_ON_ISSUE_UPDATE.mask
    }

    /**
     * A recipient qualifies when RuleType.matches accepts the total mask against the event mask,
     * or, failing that, when the reason carries a mention of the user in this event, so mentioned
     * users are notified even without a matching watch rule.
     */
    override fun match(event: Event, reason: NotificationReason, eventMask: Int, searchMask: Int, totalMask: Int): Boolean {
        return RuleType.matches(totalMask, eventMask) || reason.withUserMention(event)
    }
}
