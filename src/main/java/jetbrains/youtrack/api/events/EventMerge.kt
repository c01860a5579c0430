package jetbrains.youtrack.api.events

import jetbrains.exodus.entitystore.Entity

/**
 * Represents a merge of events on the issue activity stream
 */
interface EventMerge {
    /**
     * Groups events by a single author on one container.
     */
    val id: String
    val author: Entity
    val container: Entity
    val firstTimestamp: Long
    val lastTimestamp: Long
    /**
     * The time span is from firstTimestamp to lastTimestamp.
     */
    val eventIds: List<Long>
    val events: List<Event>
    /**
     * Cumulative lists collapse the merged events into their net effect.
     */
    val cumulativeEvents: List<Event>
    val cumulativeProxyEvents: List<Event>
}
