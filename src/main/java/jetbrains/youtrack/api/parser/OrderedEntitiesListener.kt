package jetbrains.youtrack.api.parser

import jetbrains.exodus.entitystore.EntityId

/**
 * Receives entity ids in order; child entities arrive through a separate callback.
 */
interface OrderedEntitiesListener {
    /**
     * Called for each ordered entity
     *
     * @param entityId entity id
     */
    fun onEntityOrdered(entityId: EntityId)
    fun onChildEntityOrdered(entityId: EntityId)
}
