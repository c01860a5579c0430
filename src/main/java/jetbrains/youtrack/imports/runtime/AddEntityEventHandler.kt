/*
 * Records in the imported history that target was created, as an ADD event. AbstractEventHandler
 * resolves the author before doCreatePersistent runs. Two handlers are equal when they name the
 * same target at the same timestamp, whatever their author or initial flag.
 */
package jetbrains.youtrack.imports.runtime

import jetbrains.charisma.event.InMemoryEventType
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.XdImportedEvent
import jetbrains.youtrack.imports.api.User
import jetbrains.youtrack.imports.persistence.createAddEvent

import kotlinx.dnq.XdEntity

/**
 * Records the creation of an imported entity.
 */
class AddEntityEventHandler(
    timestamp: Long,
    author: User? = null,
    xdAuthor: XdUser? = null,
    target: XdEntity,
    initial: Boolean = false
) : AbstractEventHandler(timestamp, author, xdAuthor, target, initial) {

    override val type: InMemoryEventType
        get() = InMemoryEventType.ADD

    override fun doCreatePersistent(xdAuthor: XdUser) {
        XdImportedEvent.createAddEvent(target, xdAuthor, timestamp)
    }

    /**
     * equals and hashCode use only target and timestamp, so a hash set keeps one creation event
     * per entity and moment.
     */
    override fun equals(other: Any?): Boolean =
            other is AddEntityEventHandler && target == other.target && timestamp == other.timestamp

    override fun hashCode(): Int = 31 * target.hashCode() + timestamp.hashCode()
}
