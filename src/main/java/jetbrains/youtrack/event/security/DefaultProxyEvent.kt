package jetbrains.youtrack.event.security

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.security.SecurityCache
import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd

/**
 * An event as the category shows it: visible to whoever can read its container (the issue or
 * article), with all its links.
 */
open class DefaultProxyEvent(event: Event, private val proxyCategory: EventCategory) : ProxyEventAdapter(event) {

    override val category: EventCategory
        get() = proxyCategory

    override fun isAccessible(securityCache: SecurityCache): Boolean =
        securityCache.isAccessible(event.container.toXd<XdEntity>(), Operation.READ)

    override fun getRemovedLinks(securityCache: SecurityCache): Iterable<Entity> = removedLinks

    override fun getAddedLinks(securityCache: SecurityCache): Iterable<Entity> = addedLinks
}
