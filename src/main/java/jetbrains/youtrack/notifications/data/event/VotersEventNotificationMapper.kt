/*
 * Routes changes to an issue's voters into notifications: events are wrapped in
 * VotersEventAdapter, and the positive mask ties them to the vote rule.
 */
package jetbrains.youtrack.notifications.data.event

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.notifications.EventNotificationAdapter
import jetbrains.youtrack.api.notifications.EventNotificationMapper
import jetbrains.youtrack.api.notifications.NotificationReason
import jetbrains.youtrack.api.notifications.Reason
import jetbrains.youtrack.core.watch.RuleType
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class VotersEventNotificationMapper : EventNotificationMapper {

    /**
     * Injected from the bean qualified as votersCategory.
     */
    @Autowired @Qualifier("votersCategory") override lateinit var category: EventCategory

    override fun createAdapter(event: Event): EventNotificationAdapter? = VotersEventAdapter(event)

    override fun getPositiveMask(event: Event): Int? = RuleType.NOTIFY_ON_VOTE.mask

    /**
     * Returns a new empty list for every event, so this method never reports a saved search or tag
     * as a subscription reason for voter changes.
     */
    override fun findSubscriptionReasons(event: Event, reason: NotificationReason, eventMask: Int): List<Reason> = listOf()
}
