/*
 * Entity ids of an issue and of the target it is removed from, plus a backlog-match flag.
 */
package jetbrains.youtrack.agile.sprint

import jetbrains.exodus.entitystore.EntityId
import jetbrains.youtrack.event.persistent.IssueContainingDTO

data class RemoveFromAgileDTO(val target: EntityId, override val issue: EntityId,val matchesBacklog: Boolean) : IssueContainingDTO
