package jetbrains.youtrack.event.persistent

import jetbrains.charisma.event.InMemoryEventType
import jetbrains.exodus.entitystore.EntityId

/**
 * An event stored on an issue, passed on to the live update listeners: its kind, the issue and
 * the stored event.
 */
data class IssueEventDTO(
        val type: InMemoryEventType,
        override val issue: EntityId,
        override val persistentEvent: EntityId
) : IssueContainingDTO, PersistentEventContainingDTO
