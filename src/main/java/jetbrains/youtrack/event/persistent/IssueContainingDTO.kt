/*
 * Data object that carries the entity id of an issue.
 */
package jetbrains.youtrack.event.persistent

import jetbrains.exodus.entitystore.EntityId

interface IssueContainingDTO {
    val issue: EntityId
}
