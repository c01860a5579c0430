/*
 * Defines two callbacks that take a RingBufferTxn. Both have do-nothing defaults, so an
 * implementer overrides only the ones it needs.
 */
package jetbrains.youtrack.event.persistent

import jetbrains.charisma.event.InMemoryEventType
import jetbrains.charisma.event.InMemoryTransactionEventsData
import jetbrains.charisma.event.RemovedEntityData
import jetbrains.exodus.entitystore.Entity

interface EventHandler {
    /**
     * By default this returns false and leaves the transaction untouched.
     */
    fun handleEvent(txn: EventProducerImpl.RingBufferTxn, issue: Entity, value: Pair<InMemoryEventType, Entity>): Boolean {
        return false
    }

    /**
     * By default removed entities are ignored.
     */
    fun handleRemovedEvent(txn: EventProducerImpl.RingBufferTxn, target: RemovedEntityData, data: InMemoryTransactionEventsData) {}
}
