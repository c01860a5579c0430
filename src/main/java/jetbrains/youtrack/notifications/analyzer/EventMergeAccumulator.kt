package jetbrains.youtrack.notifications.analyzer

import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.events.EventMerge
import jetbrains.youtrack.api.notifications.EventNotificationAdapter
import jetbrains.youtrack.notifications.data.event.eventNotificationMapper

/**
 * Holds one merge of events for building a change notification: the notification adapters of its
 * cumulative events, made once and without the silently applied ones.
 */
class EventMergeAccumulator(val merge: EventMerge) {

    val nonSilentAdapters: List<EventNotificationAdapter> by lazy {
        val mapper = eventNotificationMapper
        merge.cumulativeProxyEvents.filter { !it.isSilent }.mapNotNull { mapper.createAdapter(it) }
    }

    /**
     * True when the merge holds an event of the given category.
     */
    fun hasEvent(category: EventCategory): Boolean = merge.events.any { it.category == category }
}
