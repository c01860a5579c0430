/*
 * Records the removal of an imported entity. It reports the remove event type, and when made
 * persistent it writes an imported event holding only the target, author and timestamp, with no
 * property values.
 */
package jetbrains.youtrack.imports.runtime

import jetbrains.charisma.event.InMemoryEventType
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.XdImportedEvent
import jetbrains.youtrack.imports.api.User
import jetbrains.youtrack.imports.persistence.createRemoveEvent
import kotlinx.dnq.XdEntity

class RemoveEntityEventHandler(
    timestamp: Long,
    author: User? = null,
    xdAuthor: XdUser? = null,
    target: XdEntity
) : AbstractEventHandler(timestamp, author, xdAuthor, target) {

    override val type: InMemoryEventType
        get() = InMemoryEventType.REMOVE

    override fun doCreatePersistent(xdAuthor: XdUser) {
        XdImportedEvent.createRemoveEvent(target, xdAuthor, timestamp)
    }
}
