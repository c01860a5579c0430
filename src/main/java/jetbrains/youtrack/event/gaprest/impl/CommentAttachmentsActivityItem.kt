/*
 * Reports the attachments added to or removed from a comment. It reads the link changes through
 * the event's security-aware adapter and wraps each linked entity as an issue attachment. Both
 * lists are rebuilt on every read.
 */
package jetbrains.youtrack.event.gaprest.impl

import jetbrains.charisma.persistent.issue.IssueAttachment
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.security.ProxyEventAdapter
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.persistent.security.perRequestSecurityCache

@RestPublic
public open class CommentAttachmentsActivityItem(_event: Event? = null) : MultiValueActivityItem<IssueAttachment>(_event) {

    override val removed: List<IssueAttachment>
        get() {
            // The per-request security cache is handed to the adapter when it computes the links.
            // The event must be a ProxyEventAdapter, or the cast throws ClassCastException.
            val securityCache = perRequestSecurityCache
            return (event as ProxyEventAdapter)
                    .getRemovedLinks(securityCache)
                    .map { wrapLink(it) }
        }


    override val added: List<IssueAttachment>
        get() {
            val securityCache = perRequestSecurityCache
            return (event as ProxyEventAdapter)
                    .getAddedLinks(securityCache)
                    .map { wrapLink(it) }
        }

    /**
     * Used by both the added and the removed list, so both lists wrap their entities the same way.
     */
    override fun wrapLink(linkedEntity: Entity): IssueAttachment {
        return XodusDatabase.wrap(IssueAttachment::class.java, linkedEntity)
    }
}
