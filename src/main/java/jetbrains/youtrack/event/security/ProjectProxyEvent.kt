package jetbrains.youtrack.event.security

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.security.SecurityCache
import kotlinx.dnq.toXd

/**
 * A move to another project: the projects the viewer can't read are left out.
 */
class ProjectProxyEvent(event: Event, category: EventCategory) : AssociationProxyEvent(event, category) {

    override fun filterVisibleLinks(entities: Iterable<Entity>, securityCache: SecurityCache): Iterable<Entity> =
        entities.filter { securityCache.isAccessible(it.toXd<XdProject>(), Operation.READ) }
}
