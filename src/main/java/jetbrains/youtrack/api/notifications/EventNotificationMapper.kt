/*
 * Maps events of one category to notifications: an implementation builds the adapter and masks,
 * while the default matching checks masks with RuleType.matches.
 */
package jetbrains.youtrack.api.notifications

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.core.watch.RuleType

interface EventNotificationMapper {
    val category: EventCategory

    fun createAdapter(event: Event): EventNotificationAdapter?
    fun getPositiveMask(event: Event): Int?
    fun getNegativeMask(event: Event): Int? = null

    fun match(event: Event, reason: NotificationReason, eventMask: Int, searchMask: Int, totalMask: Int): Boolean {
        return RuleType.matches(totalMask, eventMask)
    }

    fun findSubscriptionReasons(event: Event, reason: NotificationReason, eventMask: Int): List<Reason> {
        // Saved-search reasons come first in the result, then tag reasons, each group keeping its
        // source order.
        return reason.savedSearchReasons.filter { RuleType.matches(it.mask, eventMask) } +
                reason.tagReasons.filter { RuleType.matches(it.mask, eventMask) }
    }

    fun findMentionReason(event: Event, reason: NotificationReason): Reason? = null
    fun convertToMentionEvent(event: Event): Event? = null
}
