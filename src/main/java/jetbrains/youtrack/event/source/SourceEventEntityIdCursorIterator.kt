/*
 * Wraps an event iterator and records the entity id of each event it returns. As a result,
 * lastCursor points at the most recent event, or at firstCursor's id before the first call to
 * next.
 */
package jetbrains.youtrack.event.source

import jetbrains.exodus.entitystore.EntityId
import jetbrains.youtrack.api.events.EventSource

class SourceEventEntityIdCursorIterator(
        override val firstCursor: SourceEventEntityIdCursor,
        private val source: EventSource,
        private val iterator: Iterator<SourceEvent>,
        private val after: Boolean
) : SourceEventCursorIterator {
    private var entityId: EntityId? = firstCursor.entityId

    override fun hasNext(): Boolean = iterator.hasNext()

    override fun next(): SourceEvent {
        if (!hasNext()) {
            throw NoSuchElementException()
        }
        return iterator.next().also {
            entityId = source.toEntity(it).id
        }
    }

    override fun hasPrevious(): Boolean {
        return firstCursor.entityId != null || firstCursor.after.xor(after)
    }

    /**
     * Built fresh on each read, using the iterator's own after flag rather than the first
     * cursor's.
     */
    override val lastCursor: SourceEventCursor
        get() = SourceEventEntityIdCursor(source, entityId, after)

}
