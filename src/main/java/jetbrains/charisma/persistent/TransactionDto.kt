package jetbrains.charisma.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityId

/**
 * Names a transaction that changed an issue, by the last event it made.
 */
interface ITransactionDto {
    val id: EntityId
}

class EntityBasedTransactionDto(lastEvent: Entity) : ITransactionDto {
    override val id: EntityId = lastEvent.id
}
