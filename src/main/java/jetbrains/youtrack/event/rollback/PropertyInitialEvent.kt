/*
 * Represents the starting value of one property as an in-memory event. It reports no old value and
 * the given initial value as the new one. It has no added or removed links and always counts as a
 * property change.
 */
package jetbrains.youtrack.event.rollback

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.iterate.EntityIterableBase
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.XdAbstractEvent

class PropertyInitialEvent(
    container: Entity,
    target: Entity,
    xdEvent: XdAbstractEvent?,
    author: XdUser,
    timestamp: Long,
    propName: String,
    private val initValue: Comparable<*>?
) : InitialEvent(container, target, xdEvent, author, timestamp, propName) {

    override val oldPropertyValue: Comparable<*>? get() = null

    override val newPropertyValue: Comparable<*>? get() = initValue

    /**
     * The elvis throws a RuntimeException if the shared empty iterable is null; removedLinks below
     * does the same.
     */
    override val addedLinks: EntityIterableBase
        get() = EntityIterableBase.EMPTY ?: throw RuntimeException("Empty iterable is not initialized")

    override val removedLinks: EntityIterableBase
        get() = EntityIterableBase.EMPTY ?: throw RuntimeException("Empty iterable is not initialized")

    override val isPropertyChange: Boolean get() = true
}
