/*
 * Records one change of a link of an imported entity as a MODIFY_LINK event, stored with the
 * author that AbstractEventHandler resolves. The added and removed entities are kept as given and
 * are read as sequences when the event is stored.
 */
package jetbrains.youtrack.imports.runtime

import jetbrains.charisma.event.InMemoryEventType
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.XdImportedEvent
import jetbrains.youtrack.imports.api.User
import jetbrains.youtrack.imports.persistence.createLinkEvent

import kotlinx.dnq.XdEntity

/**
 * Records a change of the link linkName of target: the entities added to it and those removed.
 */
class LinkEventHandler(
    timestamp: Long,
    author: User? = null,
    xdAuthor: XdUser? = null,
    target: XdEntity,
    val linkName: String,
    val added: Iterable<XdEntity>,
    val removed: Iterable<XdEntity>
) : AbstractEventHandler(timestamp, author, xdAuthor, target) {

    /**
     * There is no equals override, so two handlers are equal only when they are the same object.
     */
    override val type: InMemoryEventType
        get() = InMemoryEventType.MODIFY_LINK

    override fun doCreatePersistent(xdAuthor: XdUser) {
        XdImportedEvent.createLinkEvent(target, xdAuthor, timestamp, linkName, added.asSequence(), removed.asSequence())
    }
}
