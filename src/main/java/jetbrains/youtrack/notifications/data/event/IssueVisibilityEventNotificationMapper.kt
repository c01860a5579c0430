/*
 * Handles events of the category injected as issueVisibilityCategory: no adapter is built, so no
 * change details are shown, and each event gets the issue-update rule mask.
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
class IssueVisibilityEventNotificationMapper : EventNotificationMapper {

    @Autowired
    @Qualifier("issueVisibilityCategory")
    override lateinit var category: EventCategory

    /**
     * Null regardless of the event, so visibility changes have no per-value presentation.
     */
    override fun createAdapter(event: Event): EventNotificationAdapter? = null

    override fun getPositiveMask(event: Event): Int? = RuleType.NOTIFY_ON_ISSUE_UPDATE.mask

}
