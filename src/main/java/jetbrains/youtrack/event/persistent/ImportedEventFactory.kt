/*
 * Factory for events flagged as not real, creating XdImportedEvent entities; the event getters in
 * EventQuery read its eventType to query imported events.
 */
package jetbrains.youtrack.event.persistent

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType

class ImportedEventFactory<V : XdEntity>(changeHandler: AbstractChangeHandler<*, *, V>) :
    AbstractPersistentEventFactory<XdImportedEvent, V>(changeHandler) {
    override val isReal: Boolean
        get() = false

    override fun newEvent(): XdImportedEvent = XdImportedEvent.new()

    override val eventType: XdEntityType<XdImportedEvent>
        get() = XdImportedEvent
}
