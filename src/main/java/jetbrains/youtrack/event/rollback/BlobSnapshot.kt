/*
 * Caches an entity's current blob string and, as events are rolled back, turns each into a
 * PropertyEvent, replacing the cache with the value from before that event.
 */
package jetbrains.youtrack.event.rollback

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.event.persistent.XdAbstractEvent

class BlobSnapshot(val target: Entity, val name: String) : Snapshot {
    var wasInitialised = false
    var blobStringValue: Comparable<*>? = null
    override fun rollback(event: XdAbstractEvent): Event {
        return try {
            val newValue = value
            val oldValue = event.getOldPropertyValue(newValue)
            blobStringValue = oldValue
            // The cache is already updated here; an event with neither value is reported as
            // corrupted, as is any runtime failure.
            if (oldValue == null && newValue == null) {
                return CorruptedEvent(event)
            }
            PropertyEvent(event, name, oldValue, newValue)
        } catch (ex: RuntimeException) {
            CorruptedEvent(event)
        }
    }

    val value: Comparable<*>?
        get() {
            // The flag, not the value, marks initialisation, so a null blob is cached too.
            if (!wasInitialised) {
                blobStringValue = target.getBlobString(name)
                wasInitialised = true
            }
            return blobStringValue
        }
}
