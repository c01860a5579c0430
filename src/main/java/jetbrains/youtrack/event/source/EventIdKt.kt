/*
 * Parses a dotted event id string back into an EventId, resolving each part to an entity id
 * through the current store session.
 */
@file:JvmName("EventIdKt")

package jetbrains.youtrack.event.source

import jetbrains.exodus.entitystore.EntityId
import jetbrains.youtrack.gaprest.transientEntityStore
import kotlinx.dnq.session

/**
 * Requires exactly two parts after splitting on the dot and throws otherwise; a "0-0" part becomes
 * a null id.
 */
fun String.toEventId(): EventId = split(EventIdImpl.SEPARATOR).let { ids ->
    if (ids.size != 2) {
        throw java.lang.IllegalArgumentException("Incorrect event id format: $this")
    } else {
        EventIdImpl(ids[0].toEntityId(), ids[1].toEntityId())
    }
}

private fun String.toEntityId(): EntityId? = takeIf { it != EventIdImpl.UNDEFINED_ID }?.let {
    transientEntityStore.session.toEntityId(it)
}
