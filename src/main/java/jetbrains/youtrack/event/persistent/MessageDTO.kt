package jetbrains.youtrack.event.persistent

import jetbrains.exodus.entitystore.EntityId

/**
 * Messages that a change of an issue (a command, a workflow) left for the user who made it,
 * passed on to that user's live update subscriptions.
 */
data class MessageDTO(
        override val issue: EntityId,
        val messages: List<String>,
        val user: EntityId
) : IssueContainingDTO
