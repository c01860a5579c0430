/*
 * Cursor at an optional entity id of one source, matching events after or from that id. id writes
 * the cursor as a string, and fromId parses it back.
 */
package jetbrains.youtrack.event.source

import jetbrains.exodus.entitystore.EntityId
import jetbrains.exodus.entitystore.PersistentEntityId
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventSource

class SourceEventEntityIdCursor(
        val source: EventSource,
        val entityId: EntityId?,
        val after: Boolean
) : SourceEventCursor {

    /**
     * The format is sourceId, ".", the entity id or "^"/"$" when absent, then "+" for after or "-"
     * otherwise. For example, source RH with no entity id gives "RH.^+" when after and "RH.$-"
     * when not.
     */
    override val id: String
        get() = "${source.sourceId}$SOURCE_DELIMITER${entityId ?: if (after) SourceEventCursor.FIRST_CURSOR_ID else SourceEventCursor.LAST_CURSOR_ID}${if (after) AFTER_ENTITY_ID else BEFORE_ENTITY_ID}"

    /**
     * Forward, an after-cursor needs a greater id and a before-cursor a greater or equal one. In
     * reverse, after needs a smaller or equal id and before a smaller one. Without an id, every
     * event matches for forward after-cursors and reverse before-cursors, and none matches
     * otherwise.
     */
    override fun match(event: SourceEvent, reverse: Boolean): Boolean {
        return entityId?.let {
            val eventEntityId = source.toEntity(event as Event).id
            if (reverse) {
                if (after) eventEntityId <= entityId else eventEntityId < entityId
            } else {
                if (after) eventEntityId > entityId else eventEntityId >= entityId
            }
        } ?: if (after) !reverse else reverse
    }

    companion object {

        private const val BEFORE_ENTITY_ID = "-"

        private const val AFTER_ENTITY_ID = "+"

        const val SOURCE_DELIMITER = "."

        fun fromId(sourceCursorId: String): SourceEventEntityIdCursor {
            // An id that does not split into exactly two parts is rejected, including one whose
            // source or entity id contains ".".
            val items = sourceCursorId.split(SOURCE_DELIMITER)
                    .takeIf { it.size == 2 }
                    ?.take(2)
                    ?: throw IllegalArgumentException("Incorrect format of cursor id = $sourceCursorId")
            val sourceId = items[0]
            val entityIdString = items[1]
            val source = eventMergeSource.findSource(sourceId)
            // The last character is the direction flag, so it is dropped before the check for "^"
            // or "$".
            val entityId = entityIdString.dropLast(1).let { if (it == SourceEventCursor.FIRST_CURSOR_ID || it == SourceEventCursor.LAST_CURSOR_ID) null else PersistentEntityId.toEntityId(it) }
            val after = when (entityIdString.last().toString()) {
                AFTER_ENTITY_ID -> true
                BEFORE_ENTITY_ID -> false
                else -> throw IllegalArgumentException("Incorrect format of cursor id = $sourceCursorId")
            }
            return SourceEventEntityIdCursor(source, entityId, after)
        }
    }
}
