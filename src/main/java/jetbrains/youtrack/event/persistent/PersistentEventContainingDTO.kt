/*
 * Data object that carries the entity id of a persistent event.
 */
package jetbrains.youtrack.event.persistent

import jetbrains.exodus.entitystore.EntityId

interface PersistentEventContainingDTO {
    val persistentEvent: EntityId
}
