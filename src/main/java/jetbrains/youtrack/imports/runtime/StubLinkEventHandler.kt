/*
 * Base for handlers that record a link from a document to a container known only by external id.
 * Subclasses supply the persistence call, and this class fixes the event type to MODIFY_STUB.
 * Identity rests on the target, link type, direction and external id, so timestamp and author
 * never affect equality.
 */
package jetbrains.youtrack.imports.runtime

import jetbrains.charisma.event.InMemoryEventType
import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.imports.api.User
import kotlinx.dnq.XdEntity

abstract class StubLinkEventHandler(
    timestamp: Long,
    author: User?,
    xdAuthor: XdUser?,
    target: XdProjectDocument,
    val linkType: String,
    val outbound: Boolean,
    val externalLinkedContainerId: String) :
    AbstractEventHandler(timestamp, author, xdAuthor, target as XdEntity) {

    override val type: InMemoryEventType
        get() = InMemoryEventType.MODIFY_STUB

    /**
     * The check is against StubLinkEventHandler rather than the concrete class, so article and
     * issue handlers with equal fields compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is StubLinkEventHandler && target == other.target && linkType == other.linkType &&
            outbound == other.outbound && externalLinkedContainerId == other.externalLinkedContainerId
    }

    /**
     * Combines the same four fields that equals uses, keeping equal handlers in the same hash
     * bucket.
     */
    override fun hashCode(): Int {
        var result = target.hashCode()
        result = 31 * result + linkType.hashCode()
        result = 31 * result + outbound.hashCode()
        result = 31 * result + externalLinkedContainerId.hashCode()
        return result
    }
}
