/*
 * Wraps a stored event as a link change: property values are null, and the added and removed links
 * are read from the wrapped event on each access.
 */
package jetbrains.youtrack.event.rollback

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.event.persistent.XdAbstractEvent

open class NonPropertyEvent(event: XdAbstractEvent) : SingleEvent(event) {
    override val oldPropertyValue: Comparable<*>? = null
    override val newPropertyValue: Comparable<*>? = null
    override val removedLinks: Iterable<Entity>
        get() = event.removedLinks

    override val addedLinks: Iterable<Entity>
        get() = event.addedLinks

    override val isPropertyChange: Boolean
        get() = false
}
