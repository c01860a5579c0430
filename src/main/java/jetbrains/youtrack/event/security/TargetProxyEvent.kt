package jetbrains.youtrack.event.security

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.security.SecurityCache
import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd

/**
 * An event on a part of the container (a comment, an attachment): visible to whoever can read
 * both the container and that part.
 */
open class TargetProxyEvent(event: Event, category: EventCategory) : DefaultProxyEvent(event, category) {

    override fun isAccessible(securityCache: SecurityCache): Boolean =
        super.isAccessible(securityCache) && securityCache.isAccessible(event.target.toXd<XdEntity>(), Operation.READ)
}
