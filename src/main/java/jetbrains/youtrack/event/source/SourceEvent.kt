/*
 * Pairs a ProxyEventAdapter with the EventSource that produced it. The access check and the
 * removed and added link lists each delegate to the wrapped adapter, taken from super.event, using
 * the caller's SecurityCache.
 */
package jetbrains.youtrack.event.source

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventSource
import jetbrains.youtrack.event.security.ProxyEventAdapter
import jetbrains.youtrack.persistent.security.SecurityCache

class SourceEvent(val source: EventSource, event: ProxyEventAdapter) : ProxyEventAdapter(event as Event) {

    override fun isAccessible(securityCache: SecurityCache): Boolean {
        return (super.event as ProxyEventAdapter).isAccessible(securityCache)
    }

    override fun getRemovedLinks(securityCache: SecurityCache): Iterable<Entity> {
        return (super.event as ProxyEventAdapter).getRemovedLinks(securityCache)
    }

    override fun getAddedLinks(securityCache: SecurityCache): Iterable<Entity> {
        return (super.event as ProxyEventAdapter).getAddedLinks(securityCache)
    }
}
