/*
 * Represents a link's starting contents as one initial event: every entity in the given list
 * counts as added, nothing counts as removed, and both property values are null, so it reads as a
 * link change rather than a property change.
 */
package jetbrains.youtrack.event.rollback

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.iterate.EntityIterableBase
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.XdAbstractEvent

class LinkInitialEvent(
        container: Entity,
        target: Entity,
        xdEvent: XdAbstractEvent?,
        author: XdUser,
        timestamp: Long,
        linkName: String,
        private val initValue: List<Entity>
        ) : InitialEvent(container, target, xdEvent, author, timestamp, linkName) {

    override val oldPropertyValue: Comparable<*>? = null
    override val newPropertyValue: Comparable<*>? = null

    /**
     * Each read returns the constructor list itself, not a copy.
     */
    override val addedLinks: List<Entity>
        get() = initValue
    override val removedLinks: EntityIterableBase
        get() = EntityIterableBase.EMPTY ?: throw RuntimeException("Empty iterable is not initialized")

    override val isPropertyChange: Boolean
        get() = false
}
