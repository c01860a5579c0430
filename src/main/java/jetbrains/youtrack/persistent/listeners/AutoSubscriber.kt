package jetbrains.youtrack.persistent.listeners

import jetbrains.exodus.database.TransientEntityChange

/**
 * Subscribes users to the entities of one type as they are created, changed or deleted.
 */
interface AutoSubscriber {
    fun getTargetEntityType(): String

    fun onAddedEntity(change: TransientEntityChange) {}

    fun onUpdatedEntity(change: TransientEntityChange) {}

    fun onDeletedEntity(change: TransientEntityChange) {}
}
