/*
 * Decides which subscribers hear about tag changes on an issue and why. createAdapter wraps the
 * event in a TagsEventAdapter for rendering. match filters by reason and search mask, and
 * findSubscriptionReasons collects the saved searches and tags behind a notification. Both accept
 * an issue-update rule as grounds, and tags also count when isTagged or isUntagged holds for the
 * event.
 */
package jetbrains.youtrack.notifications.data.event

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
class TagsEventNotificationMapper : EventNotificationMapper {

    /**
     * Injected by Spring from the bean qualified as tagsCategory; because it is lateinit, reading
     * it before injection throws.
     */
    @Autowired @Qualifier("tagsCategory") override lateinit var category: EventCategory

    override fun createAdapter(event: Event): EventNotificationAdapter = TagsEventAdapter(event)

    override fun getPositiveMask(event: Event) = RuleType.NOTIFY_ON_ISSUE_UPDATE.mask

    override fun match(event: Event, reason: NotificationReason, eventMask: Int, searchMask: Int, totalMask: Int): Boolean {
        // A search mask carrying the update rule accepts the event without checking any tag
        // reasons.
        if (RuleType.matches(searchMask, RuleType.NOTIFY_ON_ISSUE_UPDATE.mask)) {
            return true
        } else {
            return reason.tagReasons.any { it.isTagged(event) || it.isUntagged(event) }
        }
    }

    override fun findSubscriptionReasons(event: Event, reason: NotificationReason, eventMask: Int): List<Reason> {
        val updateMask = RuleType.NOTIFY_ON_ISSUE_UPDATE.mask
        return ArrayList<Reason>().apply {
            // Saved searches qualify only through the update rule; tag reasons below also qualify
            // when this event tags or untags them.
            reason.savedSearchReasons.filterTo(this) { RuleType.matches(it.mask, updateMask) }
            reason.tagReasons.filterTo(this) {
                RuleType.matches(it.mask, updateMask) || it.isTagged(event) || it.isUntagged(event)
            }
        }
    }

}
