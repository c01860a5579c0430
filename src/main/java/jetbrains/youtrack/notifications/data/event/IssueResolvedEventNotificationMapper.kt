/*
 * Notifies only when an issue goes from unresolved to resolved: take checks that the event's old
 * value is null. When it is not, createAdapter and getPositiveMask both return null, so a change
 * away from an existing resolved value yields neither an adapter nor a mask.
 */
package jetbrains.youtrack.notifications.data.event

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.notifications.EventNotificationMapper
import jetbrains.youtrack.core.watch.RuleType
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class IssueResolvedEventNotificationMapper : EventNotificationMapper {

    @Autowired
    @Qualifier("issueResolvedCategory")
    override lateinit var category: EventCategory

    override fun createAdapter(event: Event): IssueResolvedEventAdapter? {
        // The adapter is built before the check and dropped when take is false.
        val result = IssueResolvedEventAdapter(event)
        return if (take(event)) {
            result
        } else null
    }

    override fun getPositiveMask(event: Event): Int? {
        return if (take(event)) RuleType.NOTIFY_ON_ISSUE_RESOLVE.mask else null
    }

    // Only a change from the unresolved state counts
    private fun take(event: Event) = event.oldPropertyValue == null
}
