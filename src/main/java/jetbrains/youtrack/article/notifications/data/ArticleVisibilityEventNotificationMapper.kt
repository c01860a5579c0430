/*
 * Registers article visibility events under the injected "articleVisibilityCategory" and matches
 * them to the NOTIFY_ON_ISSUE_UPDATE rule mask, but never builds a notification adapter for them.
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
class ArticleVisibilityEventNotificationMapper : EventNotificationMapper {

    @Autowired
    @Qualifier("articleVisibilityCategory")
    override lateinit var category: EventCategory

    /**
     * Returns null for every event, so this mapper produces no adapter.
     */
    override fun createAdapter(event: Event): EventNotificationAdapter? = null

    override fun getPositiveMask(event: Event): Int? = RuleType.NOTIFY_ON_ISSUE_UPDATE.mask
}
