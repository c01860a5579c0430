package jetbrains.youtrack.event.security

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.security.SecurityCache
import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd

/**
 * Attachments added to or removed from a comment: visible with the comment, and only the
 * attachments the viewer can read.
 */
class CommentAttachmentsProxyEvent(event: Event, category: EventCategory) : TargetProxyEvent(event, category) {

    override fun getRemovedLinks(securityCache: SecurityCache): Iterable<Entity> = visible(removedLinks, securityCache)

    override fun getAddedLinks(securityCache: SecurityCache): Iterable<Entity> = visible(addedLinks, securityCache)

    private fun visible(entities: Iterable<Entity>, securityCache: SecurityCache): Iterable<Entity> =
        entities.filter { securityCache.isAccessible(it.toXd<XdEntity>(), Operation.READ) }
}
