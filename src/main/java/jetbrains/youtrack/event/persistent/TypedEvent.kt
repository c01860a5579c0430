/*
 * Resource entity whose type id comes from an optional EventType; access is always allowed unless
 * overridden.
 */
package jetbrains.youtrack.event.persistent

import jetbrains.gap.resource.Entity
import jetbrains.youtrack.event.liveupdate.EventType

abstract class TypedEvent(val event: EventType? = null) : Entity(), ITypedEvent {
    override val eventType: String? get() = event?.id
    open override fun canAccess(): Boolean = true
}
