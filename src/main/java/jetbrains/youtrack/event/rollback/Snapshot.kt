/*
 * Declares one operation that turns a stored event into an Event.
 */
package jetbrains.youtrack.event.rollback

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.event.persistent.XdAbstractEvent

interface Snapshot {
    fun rollback(event: XdAbstractEvent): Event
}
