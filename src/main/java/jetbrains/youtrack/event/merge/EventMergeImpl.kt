/*
 * Merges an ordered list of events into one merge view. The view has an id, distinct event ids, a
 * time span taken from the first and last events, and cumulative events. Cumulative events are
 * built lazily by grouping events per target and member into DirectCumulativeEvent entries, in
 * first-seen order. Proxy events are derived lazily from those cumulative events.
 */
package jetbrains.youtrack.event.merge

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventMerge
import jetbrains.youtrack.api.events.XdEventType

class EventMergeImpl(override val events: List<Event>) : EventMerge {

    companion object {
        private const val CUMULATION_DELIMITER = "$"
        private const val ID_DELIMITER = "#"
        private const val UNDEFINED_XD_EVENT = "0-0"
        private const val EMPTY_MERGE_ID = "empty"
    }

    /**
     * For example, if the first event's entity id is "5-10" and the last is "5-12", the id is
     * "5-10#5-12". An event without an entity contributes "0-0".
     */
    override val id: String = if (events.isEmpty()) EMPTY_MERGE_ID else buildString {
        append(events.first().entity?.toIdString() ?: UNDEFINED_XD_EVENT)
        append(ID_DELIMITER)
        append(events.last().entity?.toIdString() ?: UNDEFINED_XD_EVENT)
    }

    /**
     * Events without an entity are skipped, and duplicate local ids keep only their first
     * occurrence.
     */
    override val eventIds: List<Long> = events.mapNotNull { it.entity?.id?.localId }.distinct()

    override val container: Entity
        get() = events.first().container

    override val author: Entity
        get() = events.first().author.entity

    override val firstTimestamp: Long = events.first().timestamp
    override val lastTimestamp: Long = events.last().timestamp

    /**
     * The LinkedHashMap keeps the order in which each cumulation id first appeared. Entries that
     * report isEmpty are left out.
     */
    override val cumulativeEvents: List<Event> by lazy {
        val result = linkedMapOf<String, DirectCumulativeEvent>()
        events.forEach { result.accumulateEvent(it) }
        result.values.filterNot(DirectCumulativeEvent::isEmpty)
    }

    override val cumulativeProxyEvents: List<Event> by lazy {
        cumulativeEvents.map { it.category.createProxyEvent(it) }
    }

    private fun MutableMap<String, DirectCumulativeEvent>.accumulateEvent(event: Event) {
        val cumulationId = event.getCumulationId()
        val cumulative = get(cumulationId)
        if (cumulative == null) {
            put(cumulationId, DirectCumulativeEvent(cumulationId, event))
        } else {
            cumulative.accumulate(event)
        }
        // After a REMOVE has been accumulated, every existing entry with the same target whose
        // type is MODIFY_LINK or MODIFY_PROPERTY is marked with setAsAnnihilated.
        if (event.type == XdEventType.REMOVE) {
            event.target.let { target ->
                values
                        .filter { it.target == target && (it.type == XdEventType.MODIFY_LINK || it.type == XdEventType.MODIFY_PROPERTY) }
                        .forEach(DirectCumulativeEvent::setAsAnnihilated)
            }
        }
    }

    private fun Event.getCumulationId(): String {
        // permittedUser is mapped to permittedGroup so that both fall into one bucket. For
        // example, target "3-7" with member "summary" gives "3-7$summary", and a null member gives
        // "3-7$".
        val memberName = if ("permittedUser" == memberName) "permittedGroup" else memberName
        return target.toIdString() + CUMULATION_DELIMITER + (memberName ?: "")
    }
}
