package jetbrains.youtrack.event.security

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.persistent.security.SecurityCache

/**
 * An event that changes links: the linked entities that the viewer can't see are left out.
 */
abstract class AssociationProxyEvent(event: Event, category: EventCategory) : DefaultProxyEvent(event, category) {

    abstract fun filterVisibleLinks(entities: Iterable<Entity>, securityCache: SecurityCache): Iterable<Entity>

    override fun getRemovedLinks(securityCache: SecurityCache): Iterable<Entity> = filterVisibleLinks(removedLinks, securityCache)

    override fun getAddedLinks(securityCache: SecurityCache): Iterable<Entity> = filterVisibleLinks(addedLinks, securityCache)
}
