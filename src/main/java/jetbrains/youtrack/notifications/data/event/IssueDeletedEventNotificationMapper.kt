/*
 * Configures notifications for events of the category injected as issueDeletedCategory: no adapter
 * is ever built, and every event gets the issue-update rule mask.
 */
package jetbrains.youtrack.notifications.data.event

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.notifications.EventNotificationAdapter
import jetbrains.youtrack.api.notifications.EventNotificationMapper
import jetbrains.youtrack.core.watch.RuleType
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class IssueDeletedEventNotificationMapper : EventNotificationMapper {

    @Autowired
    @Qualifier("issueDeletedCategory")
    override lateinit var category: EventCategory

    /**
     * Null for every event, so a deletion carries no per-value change presentation.
     */
    override fun createAdapter(event: Event): EventNotificationAdapter? = null

    override fun getPositiveMask(event: Event): Int? = RuleType.NOTIFY_ON_ISSUE_UPDATE.mask
}
