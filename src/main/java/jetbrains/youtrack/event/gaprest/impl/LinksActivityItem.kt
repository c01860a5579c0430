/*
 * Reports the issue links added and removed by an event. It asks the event for each list, passing
 * the per-request security cache, then wraps each linked entity as an Issue.
 */
package jetbrains.youtrack.event.gaprest.impl

import jetbrains.charisma.persistent.Issue
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.security.ProxyEventAdapter
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.persistent.security.perRequestSecurityCache

@RestPublic
open class LinksActivityItem(_event: Event? = null) : MultiValueActivityItem <Issue>(_event) {

    override fun wrapLink(linkedEntity: Entity): Issue = XodusDatabase.wrap(Issue::class.java, linkedEntity)

    override val removed: List<Issue> get() {
        // The cast throws ClassCastException unless the event is a ProxyEventAdapter, whose
        // overload takes the security cache.
        val removedLinks = (event as ProxyEventAdapter).getRemovedLinks(perRequestSecurityCache)
        return removedLinks.map { wrapLink(it) }
    }

    /**
     * The list is rebuilt on every read, and map keeps the order the event returns.
     */
    override val added: List<Issue> get() {
        val addedLinks = (event as ProxyEventAdapter).getAddedLinks(perRequestSecurityCache)
        return addedLinks.map { wrapLink(it) }
    }
}
