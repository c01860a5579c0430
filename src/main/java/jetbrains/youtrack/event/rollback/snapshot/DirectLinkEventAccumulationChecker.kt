/*
 * Tracks, per target and link name, which linked entity ids were removed and added since the last
 * clear. It reports a break when an event removes an id already recorded as removed, or adds one
 * already recorded as added.
 */
package jetbrains.youtrack.event.rollback.snapshot

import jetbrains.exodus.entitystore.iterate.EntityIdSet
import jetbrains.exodus.entitystore.util.EntityIdSetFactory
import jetbrains.youtrack.event.persistent.XdAbstractEvent

class DirectLinkEventAccumulationChecker {
    companion object {
        private const val DELIMITER = ":"
    }

    private val addedEntityIds = mutableMapOf<String, EntityIdSet>()
    private val removedEntityIds = mutableMapOf<String, EntityIdSet>()

    fun breaksAccumulation(event: XdAbstractEvent): Boolean {
        // Joining the target's id string and the member name with a colon keeps each link of each
        // entity apart.
        val categoryKey = "${event.target.toIdString()}$DELIMITER${event.memberName}"

        var removedInLinkEntities = removedEntityIds.getOrPut(categoryKey) { EntityIdSetFactory.newSet() }
        val removedInEventIds = event.removedLinks.map { it.id }
        // Both checks run before anything is recorded, so a breaking event leaves the sets
        // unchanged.
        if (removedInEventIds.any { removedInLinkEntities.contains(it) }) {
            return true
        }

        var addedInLinkEntities = addedEntityIds.getOrPut(categoryKey) { EntityIdSetFactory.newSet() }
        val addedInEventIds = event.addedLinks.map { it.id }
        if (addedInEventIds.any { addedInLinkEntities.contains(it) }) {
            return true
        }

        // Example: removing X and then adding X passes, since each step checks only its own set,
        // but adding X a second time returns true. add returns a set that is stored back under the
        // key.
        for (removedId in removedInEventIds) {
            removedInLinkEntities = removedInLinkEntities.add(removedId)
            removedEntityIds[categoryKey] = removedInLinkEntities

            addedInLinkEntities.remove(removedId)
        }

        for (addedId in addedInEventIds) {
            addedInLinkEntities = addedInLinkEntities.add(addedId)
            addedEntityIds[categoryKey] = addedInLinkEntities

            removedInLinkEntities.remove(addedId)
        }

        return false
    }

    fun clear() {
        addedEntityIds.clear()
        removedEntityIds.clear()
    }
}
