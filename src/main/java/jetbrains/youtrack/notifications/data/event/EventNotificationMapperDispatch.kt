/*
 * Routes every notification call to the mapper registered for the event's category and returns
 * null, or false from match, when no mapper claims that category. Spring injects all
 * EventNotificationMapper beans, and setup indexes them by category once after injection. Every
 * later call reads that index, so it must not run before setup. The mask methods feed match and
 * findSubscriptionReasons, and both stop early when the mapper gives no positive mask.
 */
package jetbrains.youtrack.notifications.data.event

import javax.annotation.PostConstruct

import jetbrains.exodus.util.ByteUtil
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.notifications.EventNotificationAdapter
import jetbrains.youtrack.api.notifications.EventNotificationMapper
import jetbrains.youtrack.api.notifications.NotificationReason
import jetbrains.youtrack.api.notifications.Reason
import jetbrains.youtrack.core.watch.RuleType

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("eventNotificationMapper")
class EventNotificationMapperDispatch {
    @Autowired
    private var mappers: List<EventNotificationMapper> = emptyList()
    /**
     * Filled only in setup; if two mappers report the same category, associateBy keeps the later
     * one in the injected list.
     */
    private lateinit var cache: Map<EventCategory, EventNotificationMapper>

    @PostConstruct
    fun setup() {
        cache = mappers.associateBy { it.category }
    }

    /**
     * Null both when no mapper handles the category and when the mapper declines the event, for
     * example a deleted comment.
     */
    fun createAdapter(event: Event): EventNotificationAdapter? = cache[event.category]?.createAdapter(event)

    fun getPositiveMask(event: Event) = cache[event.category]?.getPositiveMask(event)

    fun getNegativeMask(event: Event) = cache[event.category]?.getNegativeMask(event)

    /**
     * Builds a whole adapter just to test it, so it is false for mappers that always return null
     * adapters.
     */
    fun hasAdapter(event: Event) = createAdapter(event) != null

    fun match(event: Event, reason: NotificationReason, searchMask: Int, totalMask: Int):Boolean {
        val mapper = cache[event.category] ?: return false
        // A null positive mask means the mapper rejects this event, for example a removed comment,
        // so it never matches.
        val eventMask = mapper.getPositiveMask(event) ?: return false
        return mapper.match(event, reason, eventMask, searchMask, totalMask)
    }

    fun findSubscriptionReasons(event: Event, reason: NotificationReason, isContainerCreated: Boolean): List<Reason>? {
        val mapper = cache[event.category] ?: return null
        val positiveMask = mapper.getPositiveMask(event) ?: return null
        // when the container was just created, the issue update bit is toggled in the event mask
        val eventMask = when {
            // Xor flips the bit: a mask that had it set loses it, and one without it gains it.
            isContainerCreated -> ByteUtil.xor(positiveMask, RuleType.NOTIFY_ON_ISSUE_UPDATE.mask)
            else -> positiveMask
        }
        // Null comes back only from the early returns; a mapper may still answer with an empty
        // list.
        return mapper.findSubscriptionReasons(event, reason, eventMask)
    }

    fun findMentionReason(event: Event, reason: NotificationReason): Reason? = cache[event.category]?.findMentionReason(event, reason)

    fun convertToMentionEvent(event: Event): Event? = cache[event.category]?.convertToMentionEvent(event)
}
