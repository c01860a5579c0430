/*
 * Maps issue creation events to the new issue rule and offers an adapter for every event without
 * checking it. Issue creation matches on the same rule-mask or mention test as comments.
 */
package jetbrains.youtrack.notifications.data.event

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
class IssueCreatedEventNotificationMapper : EventNotificationMapper {

    @Autowired
    @Qualifier("issueCreatedCategory") override
    lateinit var category: EventCategory

    override fun createAdapter(event: Event): EventNotificationAdapter?  {
        // No liveness check, unlike the comment mappers, so hasAdapter is always true for this
        // category.
        return IssueCreatedEventAdapter(event)
    }

    override fun getPositiveMask(event: Event): Int? = RuleType.NOTIFY_ON_NEW_ISSUE.mask

    /**
     * Reports the issue update bit as the negative mask, which callers receive through the
     * dispatcher's getNegativeMask.
     */
    override fun getNegativeMask(event: Event): Int? = RuleType.NOTIFY_ON_ISSUE_UPDATE.mask

    override fun match(event: Event, reason: NotificationReason, eventMask: Int, searchMask: Int, totalMask: Int): Boolean {
        // A user mention matches even when the rule masks do not.
        return RuleType.matches(totalMask, eventMask) || reason.withUserMention(event)
    }
}
