/*
 * Gives subclasses fixed answers for most Event members, leaving activityId, target, timestamp,
 * author and category to them; the project comes from the container entity.
 */
package jetbrains.youtrack.api.events

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.iterate.EntityIterableBase
import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd

/**
 * Placeholder event bound to a container entity; it has no own id, entity or changes.
 */
abstract class AbstractDummyEvent(
        private val containerEntity: Entity
) : Event {
    /**
     * Any read throws, so callers must not ask a dummy event for its id.
     */
    override val id: Long get() = throw UnsupportedOperationException("getId not enabled")

    override val entity: Entity? get() = null

    override val container: Entity get() = containerEntity

    override val memberName: String? get() = null

    override val oldPropertyValue: Comparable<*>? get() = null

    override val newPropertyValue: Comparable<*>? get() = null

    override val removedLinks: Iterable<Entity> get() = EntityIterableBase.EMPTY

    override val addedLinks: Iterable<Entity> get() = EntityIterableBase.EMPTY

    /**
     * Always reported as an ADD event, with no property change.
     */
    override val type: XdEventType get() = XdEventType.ADD

    override val isPropertyChange: Boolean get() = false

    override val marker: Byte get() = 0

    override val isVisible: Boolean get() = true

    /**
     * Requires the container to map to an XdProjectDocument; any other entity type makes the cast
     * throw a ClassCastException.
     */
    override val project: XdProject get() = (container.toXd<XdEntity>() as XdProjectDocument).project

    override val parent: Event? get() = null

}
