/*
 * Lets a strategy claim a stored event and expand it into several in-memory events.
 */
package jetbrains.youtrack.event.rollback

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.event.persistent.XdAbstractEvent

interface EventMultiplier {
    fun match(xdEvent: XdAbstractEvent, memberName: String?): Boolean
    fun multiply(xdEvent: XdAbstractEvent, reverse: Boolean): List<Event>
}
