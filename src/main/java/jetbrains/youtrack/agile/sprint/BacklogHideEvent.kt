/*
 * Typed event naming an issue; Jackson skips the issue when serializing.
 */
package jetbrains.youtrack.agile.sprint

import com.fasterxml.jackson.annotation.JsonIgnore
import jetbrains.charisma.persistent.Issue
import jetbrains.youtrack.event.liveupdate.EventType
import jetbrains.youtrack.event.persistent.TypedEvent

open class BacklogHideEvent(@get:JsonIgnore val issue: Issue? = null,
                            eventType: EventType? = null) : TypedEvent(eventType) {
    /**
     * The event id is the issue's id, so the issue must be set before id is read, or this throws.
     */
    override val id get() = issue!!.id
}
