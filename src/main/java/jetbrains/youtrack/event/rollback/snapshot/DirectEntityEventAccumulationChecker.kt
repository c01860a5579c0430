/*
 * Tracks the target ids of add or remove events seen since the last clear, in a set that
 * breaksAccumulation grows and clear replaces.
 */
package jetbrains.youtrack.event.rollback.snapshot

import jetbrains.exodus.entitystore.iterate.EntityIdSet
import jetbrains.exodus.entitystore.util.EntityIdSetFactory
import jetbrains.youtrack.event.persistent.XdAbstractEvent

class DirectEntityEventAccumulationChecker {
    private var entityIds: EntityIdSet = EntityIdSetFactory.newSet()

    fun breaksAccumulation(event: XdAbstractEvent): Boolean {
        try {
            val id = event.target.id

            // Only the first event for a target id returns false; any later event for the same id
            // returns true.
            return if (entityIds.contains(id)) {
                true
            } else {
                entityIds = entityIds.add(id)
                false
            }
        } catch (iae: IllegalArgumentException) {
            // an id the set can't handle is treated as breaking accumulation
            return true
        }
    }

    fun clear() {
        entityIds = EntityIdSetFactory.newSet()
    }
}
