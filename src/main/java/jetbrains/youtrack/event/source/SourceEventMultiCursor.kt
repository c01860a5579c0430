/*
 * Represents a position across several event sources as one string: the id of each per-source
 * entity-id cursor, joined by ":", followed by a timestamp, where -1 means there is none. fromId
 * either parses that string or builds fresh cursors for the markers "^" and "$". match compares
 * timestamps first and hands ties, or a missing timestamp, to the cursor of the event's own
 * source. Building an instance requires every requested source to have a cursor.
 */
package jetbrains.youtrack.event.source

import jetbrains.youtrack.api.events.EventSource
import jetbrains.youtrack.event.rollback.getDebugInfo

/**
 * Multi-cursor consists of:
 * <pre>
 * >>> [entity-id-cursor_1:entity-id-cursor_2:...:entity-id-cursor_n:timestamp]
 * </pre>
 * <li>[cursors] entity-id-cursors for each source, that needs iteration
 * <li>[timestamp] timestamp of the boundary event among already returned ones, `null` if undefined
 */
class SourceEventMultiCursor(private val sources: Collection<EventSource>,
                             val cursors: List<SourceEventEntityIdCursor>,
                             val timestamp: Long?) : SourceEventCursor {
    companion object {
        const val CURSORS_DELIMITER = ":"
        const val UNDEFINED_TIMESTAMP = -1L

        fun fromId(sources: List<EventSource>, multiCursorId: String?, reverse: Boolean): SourceEventMultiCursor {
            // A null id falls back to "$" when iterating in reverse and to "^" otherwise, so
            // iteration starts from the matching end.
            val initialCursorId = multiCursorId ?: if (reverse) "$" else "^"
            val isAfterOldest = initialCursorId == "^"
            val isBeforeNewest = initialCursorId == "$"

            val (timestamp, cursors) =
                    if (isBeforeNewest || isAfterOldest)
                        // The marker forms carry no timestamp; each source gets a cursor with no
                        // entity id, and the flag is true only for "^".
                        null to sources.map { SourceEventEntityIdCursor(it, null, isAfterOldest) }
                    else initialCursorId.split(CURSORS_DELIMITER).let {
                        // For "a:b:42" the last segment 42 becomes the timestamp and "a" and "b"
                        // become cursors; a non-numeric last segment makes toLong throw
                        // NumberFormatException.
                        val parsedTimestamp = it.last().toLong()
                        val timestamp =
                                if (parsedTimestamp == UNDEFINED_TIMESTAMP) null
                                else parsedTimestamp
                        // Cursors for sources outside the requested list are dropped here; a
                        // requested source left without a cursor fails the require check below.
                        timestamp to it.dropLast(1).map { entityCursorId ->
                            SourceEventEntityIdCursor.fromId(entityCursorId)
                        }.filter { entityCursor -> sources.contains(entityCursor.source) }
                    }
            return SourceEventMultiCursor(sources, cursors, timestamp)
        }
    }

    /**
     * When two cursors share a source, associateBy keeps the last one.
     */
    private val sourceCursors: Map<EventSource, SourceEventCursor> =
            cursors.associateBy({ it.source }, { it }).also {
                val sourcesWithoutCursor = sources.filter { source -> !it.containsKey(source) }
                require(sourcesWithoutCursor.isEmpty()) {
                    "Cursors: ${cursors.joinToString { c -> c.id }} differs from requested sources: ${sources.joinToString { s -> s.sourceId }}"
                }
            }

    override fun match(event: SourceEvent, reverse: Boolean): Boolean {
        // Events on either side of the timestamp are decided by time alone, ties go to the source cursor
        return timestamp?.let { timestamp ->
            when {
                // With timestamp 100, a forward match accepts an event at 150 and rejects one at
                // 50; a reverse match does the opposite.
                event.timestamp > timestamp -> !reverse
                event.timestamp < timestamp -> reverse
                else -> matchesSourceCursor(event, reverse)
            }
        } ?: matchesSourceCursor(event, reverse)
    }

    /**
     * Throws instead of returning false when the event's source has no cursor, since that event
     * does not belong to the requested sources.
     */
    private fun matchesSourceCursor(event: SourceEvent, reverse: Boolean) = sourceCursors[event.source]?.match(event, reverse)
                ?: throw IllegalArgumentException("Event ${getDebugInfo(event)} does not correspond to requested sources: $id")

    override val id: String
        get() = StringBuilder().apply {
            append(cursors.joinToString(CURSORS_DELIMITER) { it.id })
            append(CURSORS_DELIMITER)
            // A null timestamp is written as -1, which fromId reads back as null, so an id
            // survives a round trip.
            append(timestamp ?: UNDEFINED_TIMESTAMP)
        }.toString()

    fun getSourceCursor(source: EventSource) = sourceCursors[source]
}
