/*
 * Extension functions that turn an issue's reconstructed events, or a query of real events, into
 * EventMergeImpl objects, one per group that group() forms. The direct variants reverse the
 * reconstructed order before grouping. The reverse variant groups the reversed events as they come
 * and then reverses each group in place.
 */
package jetbrains.youtrack.event.merge

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventMerge
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.XdRealEvent
import jetbrains.youtrack.event.rollback.EventMultiplier
import jetbrains.youtrack.event.rollback.eventRollbackService
import kotlinx.dnq.query.XdQuery

fun XdIssue.getReverseEventMerges(): Sequence<EventMerge> {
    // Each group is reversed in place before wrapping, so the merge holds its events in the
    // opposite order from the one they were grouped in.
    return eventRollbackService.reconstructInMemoryReversedEvents(this).group().map {
        it.reverse()
        EventMergeImpl(it)
    }
}

fun XdIssue.getDirectEventMerges(): Sequence<EventMerge> {
    return eventRollbackService.reconstructInMemoryReversedEvents(this).asIterable().reversed().group().map { EventMergeImpl(it) }
}

fun XdQuery<XdRealEvent>.groupByContainerAndMerge(customMultipliers: List<EventMultiplier>? = null): List<EventMergeImpl> {
    // Grouping by the container first, then calling group() on each container's events, keeps any
    // merge from mixing events of different containers.
    return eventRollbackService.buildContainerEventPairs(this, false, customMultipliers)
            .groupBy({ it.first }, { it.second })
            .values
            .flatMap { events ->
                events.group().asIterable()
            }
            .map { EventMergeImpl(it) }
}

fun XdIssue.getDirectEventMerges(fromId: Long, toId: Long, author: XdUser): Iterable<EventMergeImpl> {
    return eventRollbackService.reconstructInMemoryReversedRealEvents(this, fromId, toId, author)
            .reversed()
            .merge()
            .asIterable()
}

fun List<Event>.merge(): Sequence<EventMergeImpl> = this.group().map { EventMergeImpl(it) }
