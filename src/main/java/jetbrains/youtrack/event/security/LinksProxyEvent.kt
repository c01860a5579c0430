package jetbrains.youtrack.event.security

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.security.SecurityCache
import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd

/**
 * Issue links added or removed: the linked issues the viewer can't read are left out.
 */
class LinksProxyEvent(event: Event, category: EventCategory) : AssociationProxyEvent(event, category) {

    override fun filterVisibleLinks(entities: Iterable<Entity>, securityCache: SecurityCache): Iterable<Entity> =
        entities.filter { securityCache.isAccessible(it.toXd<XdEntity>(), Operation.READ) }
}
