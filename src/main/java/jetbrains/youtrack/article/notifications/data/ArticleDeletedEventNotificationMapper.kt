/*
 * Handles article-deletion events, which produce no adapter and are selected by the update rule's
 * mask. The negative mask and matching are not overridden here, so they come from the interface's
 * own bodies.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.notifications.EventNotificationAdapter
import jetbrains.youtrack.api.notifications.EventNotificationMapper
import jetbrains.youtrack.core.watch.RuleType
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class ArticleDeletedEventNotificationMapper : EventNotificationMapper {
    @Autowired
    @Qualifier("articleDeletedCategory")
    override lateinit var category: EventCategory

    /**
     * Returning null gives deletion events no adapter, unlike creation and description events.
     */
    override fun createAdapter(event: Event): EventNotificationAdapter? {
        return null
    }

    override fun getPositiveMask(event: Event): Int? {
        return RuleType.NOTIFY_ON_ISSUE_UPDATE.mask
    }
}
