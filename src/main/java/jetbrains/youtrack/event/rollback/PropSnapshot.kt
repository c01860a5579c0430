/*
 * Holds one property of one entity while events are undone: its value is loaded from the entity on
 * first use or set directly, and each rollback replaces it with the value the event says came
 * before.
 */
package jetbrains.youtrack.event.rollback

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.event.persistent.XdAbstractEvent

class PropSnapshot(
    val target: Entity,
    val name: String
) : Snapshot {

    var wasInitialised = false

    var propertyValue: Comparable<*>? = null

    override fun rollback(event: XdAbstractEvent): Event {
        try {
            val newValue = getValue()
            val oldValue = event.getOldPropertyValue(newValue)
            propertyValue = oldValue
            if (oldValue != null || newValue != null) {
                return PropertyEvent(event, name, oldValue, newValue)
            }
        } catch (ex: RuntimeException) {
            /*no op*/
        }
        // Reached when both values are null or reading them threw; any throw there leaves the
        // stored value unchanged.
        return CorruptedEvent(event)
    }

    fun setValue(value: Comparable<*>?) {
        wasInitialised = true
        propertyValue = value
    }

    fun getValue(): Comparable<*>? {
        if (!wasInitialised) {
            propertyValue = target.getProperty(name)
            wasInitialised = true
        }
        return propertyValue
    }
}
