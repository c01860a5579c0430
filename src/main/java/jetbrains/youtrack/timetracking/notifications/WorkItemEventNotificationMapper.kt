/*
 * Spring component that maps events of the category injected under the "workItemCategory"
 * qualifier to a WorkItemEventAdapter, tagged with the time-tracking notification rule mask.
 */
package jetbrains.youtrack.timetracking.notifications

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.notifications.EventNotificationAdapter
import jetbrains.youtrack.api.notifications.EventNotificationMapper
import jetbrains.youtrack.core.watch.RuleType
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class WorkItemEventNotificationMapper : EventNotificationMapper {
    @Autowired
    @Qualifier("workItemCategory")
    override lateinit var category: EventCategory

    /**
     * Builds an adapter for any event without checking it, so this never returns null.
     */
    override fun createAdapter(event: Event): EventNotificationAdapter? =
            WorkItemEventAdapter(event)

    /**
     * Returns the same mask for every event, whatever its content.
     */
    override fun getPositiveMask(event: Event): Int? = RuleType.NOTIFY_ON_TIME_TRACKING.mask
}
