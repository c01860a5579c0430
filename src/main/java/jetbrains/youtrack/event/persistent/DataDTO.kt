/*
 * Carries issue, user and subscription ids with an entity payload, exposing the issue through
 * IssueContainingDTO.
 */
package jetbrains.youtrack.event.persistent

import jetbrains.exodus.entitystore.EntityId
import jetbrains.gap.resource.Entity

data class DataDTO(
        override val issue: EntityId,
        val user: EntityId,
        val subscriptionId: String,
        val data: Entity
) : IssueContainingDTO
