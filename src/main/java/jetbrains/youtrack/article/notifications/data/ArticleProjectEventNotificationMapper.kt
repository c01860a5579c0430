/*
 * Maps article project-change events for notifications: Spring injects the category qualified
 * "articleProjectCategory", createAdapter wraps each event in a ProjectEventAdapter, and
 * getPositiveMask supplies the rule mask that decides which watchers match.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.notifications.EventNotificationAdapter
import jetbrains.youtrack.api.notifications.EventNotificationMapper
import jetbrains.youtrack.core.watch.RuleType
import jetbrains.youtrack.notifications.data.event.ProjectEventAdapter
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class ArticleProjectEventNotificationMapper : EventNotificationMapper {

    @Autowired
    @Qualifier("articleProjectCategory")
    override lateinit var category: EventCategory

    override fun createAdapter(event: Event): EventNotificationAdapter? = ProjectEventAdapter(event)

    /**
     * The mask ignores the event, so every article project event matches the
     * NOTIFY_ON_ISSUE_UPDATE rule.
     */
    override fun getPositiveMask(event: Event): Int? = RuleType.NOTIFY_ON_ISSUE_UPDATE.mask
}
