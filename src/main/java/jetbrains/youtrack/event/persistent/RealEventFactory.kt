/*
 * Factory for events flagged as real, creating XdRealEvent entities; the event getters in
 * EventQuery read its eventType to query real events.
 */
package jetbrains.youtrack.event.persistent

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType

class RealEventFactory<V : XdEntity>(changeHandler: AbstractChangeHandler<*, *, V>) :
    AbstractPersistentEventFactory<XdRealEvent, V>(changeHandler) {
    override val isReal: Boolean
        get() = true

    override fun newEvent(): XdRealEvent = XdRealEvent.new()

    override val eventType: XdEntityType<XdRealEvent>
        get() = XdRealEvent
}
