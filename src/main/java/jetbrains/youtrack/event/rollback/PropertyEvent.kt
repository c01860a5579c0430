/*
 * Describes a property change with given old and new values and no link changes; it is always
 * visible and reports itself as a property change.
 */
package jetbrains.youtrack.event.rollback

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.iterate.EntityIterableBase
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.event.persistent.XdAbstractEvent

class PropertyEvent(
        event: XdAbstractEvent,
        override val memberName: String,
        override val oldPropertyValue: Comparable<*>?,
        override val newPropertyValue: Comparable<*>?,
        private val _type: XdEventType? = null,
        private val _target: Entity? = null) : SingleEvent(event) {
    /**
     * A null target or type argument falls back to the wrapped event's value, so callers can
     * override either, both or neither.
     */
    override val target: Entity get() {
        return _target ?: super.target
    }

    override val removedLinks: Iterable<Entity>
        get() = EntityIterableBase.EMPTY
    override val addedLinks: Iterable<Entity>
        get() = EntityIterableBase.EMPTY
    override val isPropertyChange: Boolean
        get() = true

    override val type: XdEventType get() {
        return _type ?: super.type
    }

    override val isVisible: Boolean get() {
        return true
    }
}
