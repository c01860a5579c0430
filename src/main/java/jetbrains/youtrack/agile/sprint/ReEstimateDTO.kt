/*
 * Records an issue's estimation change as untyped old and new values, plus a set of agile board
 * ids.
 */
package jetbrains.youtrack.agile.sprint

import jetbrains.exodus.entitystore.EntityId
import jetbrains.youtrack.event.persistent.IssueContainingDTO

data class ReEstimateDTO(
        val old: Any?,
        val new: Any?,
        val agiles: Set<EntityId>,
        override val issue: EntityId) : IssueContainingDTO
