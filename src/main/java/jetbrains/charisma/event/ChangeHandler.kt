package jetbrains.charisma.event

import jetbrains.exodus.database.TransientEntityChange

/**
 * Turns the change of an entity within a transaction into events, recorded in [data].
 */
interface ChangeHandler {
    fun handle(change: TransientEntityChange, data: InMemoryTransactionEventsData, marker: EventMarker?)
}
