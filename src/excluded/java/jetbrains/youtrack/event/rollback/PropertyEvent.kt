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
     * A given target or type overrides the one taken from the stored event.
     */
    override fun getTarget(): Entity {
        return _target ?: super.getTarget()
    }

    /**
     * A property change has no link changes.
     */
    override val removedLinks: Iterable<Entity>
        get() = EntityIterableBase.EMPTY
    override val addedLinks: Iterable<Entity>
        get() = EntityIterableBase.EMPTY
    override val isPropertyChange: Boolean
        get() = true

    override fun getType(): XdEventType {
        return _type ?: super.getType()
    }

    override fun isVisible(): Boolean {
        return true
    }
}
