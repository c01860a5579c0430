/*
 * Spring component for tag events in the injected star category. It wraps events in
 * StarEventAdapter and decides relevance through the subscriber's tag reasons rather than through
 * the rule masks.
 */
package jetbrains.youtrack.notifications.data.event

import jetbrains.exodus.util.ByteUtil
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.notifications.EventNotificationAdapter
import jetbrains.youtrack.api.notifications.EventNotificationMapper
import jetbrains.youtrack.api.notifications.NotificationReason
import jetbrains.youtrack.api.notifications.Reason
import jetbrains.youtrack.core.watch.RuleType
import jetbrains.youtrack.notifications.analyzer.isTagged
import jetbrains.youtrack.notifications.analyzer.isUntagged
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class StarEventNotificationMapper : EventNotificationMapper {

    @Autowired
    @Qualifier("starCategory")
    override lateinit var category: EventCategory

    override fun createAdapter(event: Event): EventNotificationAdapter = StarEventAdapter(event)

    /**
     * Either a tag rule or an untag rule makes the event relevant.
     */
    override fun getPositiveMask(event: Event): Int = ByteUtil.or(RuleType.NOTIFY_ON_TAG.mask, RuleType.NOTIFY_ON_UNTAG.mask)

    /**
     * All three masks are ignored; the event matches when any tag reason reports the event as
     * tagging or untagging.
     */
    override fun match(event: Event, reason: NotificationReason, eventMask: Int, searchMask: Int, totalMask: Int): Boolean
            = reason.tagReasons.any { it.isTagged(event) || it.isUntagged(event) }

    /**
     * Uses the same test as match, so match is true exactly when this list is non-empty.
     */
    override fun findSubscriptionReasons(event: Event, reason: NotificationReason, eventMask: Int): List<Reason>
            = reason.tagReasons.filter { it.isTagged(event) || it.isUntagged(event) }

}
