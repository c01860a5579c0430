/*
 * Describes one blob property change of an event, keeping the old and new blob contents as streams
 * and exposing them as strings converted on demand. Link lists are always empty, and the change
 * always counts as a visible property change.
 */
package jetbrains.youtrack.event.rollback

import java.io.InputStream

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.iterate.EntityIterableBase
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.event.persistent.XdAbstractEvent

class BlobPropertyEvent(event: XdAbstractEvent, override val memberName: String, private val oldPropertyValueStream: InputStream?, private val newPropertyValueStream: InputStream?, private val _type: XdEventType?, private val _target: Entity? = null) : SingleEvent(event) {
    /**
     * Falls back to the wrapped event's target when no explicit target was passed.
     */
    override val target: Entity get() {
        return _target ?: super.target
    }

    /**
     * Lazy, so each stream is read at most once, on first access, and later reads reuse the
     * resulting string.
     */
    private val oldPropertyValueString by lazy { blobToString(oldPropertyValueStream) }

    override val oldPropertyValue: Comparable<*>?
        get() = oldPropertyValueString

    private val newPropertyValueString by lazy { blobToString(newPropertyValueStream) }

    override val newPropertyValue: Comparable<*>?
        get() = newPropertyValueString

    override val removedLinks: Iterable<Entity>
        get() = EntityIterableBase.EMPTY
    override val addedLinks: Iterable<Entity>
        get() = EntityIterableBase.EMPTY
    override val isPropertyChange: Boolean get() = true
    /**
     * A null type falls back to the wrapped event's type.
     */
    override val type: XdEventType get() = _type ?: super.type
    override val isVisible: Boolean get() = true
}
