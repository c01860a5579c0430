/*
 * Tracks one link of one entity while events are undone one at a time, starting from the link's
 * stored contents and reversing each event's added and removed links in memory.
 */
package jetbrains.youtrack.event.rollback

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.iterate.EntityIdSet
import jetbrains.exodus.entitystore.util.EntityIdSetFactory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.event.persistent.XdAbstractEvent

class LinkSnapshot(
    val target: Entity,
    val name: String
) : Snapshot {
    var wasInitialised = false
    lateinit var linkValue: EntityIdSet

    override fun rollback(event: XdAbstractEvent): Event {
        val added = event.addedLinks
        val removed = event.removedLinks
        val oldValue = getValue()
        // An event fits only if each link it added is present now and each link it removed is
        // absent; e.g. value {A,B} with added B and removed C passes and yields {A,C}, while added
        // D fails.
        if (!added.any { it.id !in oldValue } && !removed.any { it.id in oldValue }) {
            for (link in added) {
                linkValue.remove(link.id)
            }
            for (link in removed) {
                linkValue = linkValue.add(link.id)
            }
            return NonPropertyEvent(event)

        }
        return CorruptedEvent(event)
    }

    fun getValue(): EntityIdSet {
        if (!wasInitialised) {
            var res = EntityIdSetFactory.newSet()
            target.getLinks(name).forEach { link ->
                res = res.add(link.id)
            }
            linkValue = res
            wasInitialised = true
        }
        return linkValue
    }
}
