package jetbrains.youtrack.event.rollback

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.event.persistent.XdAbstractEvent

/**
 * A stored event that can't be rolled back against the current state (its values or links don't
 * match what came after it). It changes nothing and is shown to nobody.
 */
class CorruptedEvent(event: XdAbstractEvent) : SingleEvent(event) {
    override val oldPropertyValue: Comparable<*>? get() = null
    override val newPropertyValue: Comparable<*>? get() = null
    override val removedLinks: Iterable<Entity> get() = emptyList()
    override val addedLinks: Iterable<Entity> get() = emptyList()
    override val isPropertyChange: Boolean get() = event.isPropertyChange()
    override val isVisible: Boolean get() = false
}
