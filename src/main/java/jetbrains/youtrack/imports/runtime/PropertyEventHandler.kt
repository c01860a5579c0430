/*
 * Records a change of one property on an imported entity. It reports itself as a property
 * modification, and when made persistent it writes an imported event with the property name, old
 * value and new value, stamped with its time and author.
 */
package jetbrains.youtrack.imports.runtime

import jetbrains.charisma.event.InMemoryEventType
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.XdImportedEvent
import jetbrains.youtrack.imports.api.User
import jetbrains.youtrack.imports.persistence.createPropEvent
import kotlinx.dnq.XdEntity

class PropertyEventHandler(
    timestamp: Long,
    author: User? = null,
    xdAuthor: XdUser? = null,
    target: XdEntity,
    private val propertyName: String,
    private val oldValue: Comparable<*>?,
    private val newValue: Comparable<*>?
) : AbstractEventHandler(timestamp, author, xdAuthor, target) {

    override val type: InMemoryEventType
        get() = InMemoryEventType.MODIFY_PROPERTY

    override fun doCreatePersistent(xdAuthor: XdUser) {
        XdImportedEvent.createPropEvent(target, xdAuthor, timestamp, propertyName, oldValue, newValue)
    }
}
