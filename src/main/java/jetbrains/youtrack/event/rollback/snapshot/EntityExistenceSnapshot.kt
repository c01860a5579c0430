/*
 * Replays existence events during rollback, using the added and removed flags to remember whether
 * an add or a remove was already seen. A second add or a second remove returns a CorruptedEvent
 * instead of a replay. Every other event, including other types, comes back wrapped as a
 * NonPropertyEvent.
 */
package jetbrains.youtrack.event.rollback.snapshot

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.rollback.CorruptedEvent
import jetbrains.youtrack.event.rollback.NonPropertyEvent
import jetbrains.youtrack.event.rollback.Snapshot

class EntityExistenceSnapshot : Snapshot {
    var added: Boolean? = null
    var removed: Boolean? = null

    override fun rollback(event: XdAbstractEvent): Event {
        val type = event.type

        if (type == XdEventType.ADD) {
            if (added != null) {
                return CorruptedEvent(event) // >= 2 `add` demands another `remove` that does not exist
            }
            added = true
        } else if (type == XdEventType.REMOVE) {
            if (removed != null) {
                return CorruptedEvent(event) // >= 2 `remove` demands another `add` that does not exist
            }
            removed = true
        }

        return NonPropertyEvent(event)
    }
}
