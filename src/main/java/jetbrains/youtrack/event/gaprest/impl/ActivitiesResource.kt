/*
 * Supplies the event sequence and the access rule that the inherited activities resource works
 * with. Events come from the merge source by selector and direction, and are narrowed by the
 * issue-query filter and by accessibility. Each event is also checked for read access through its
 * container and its proxy adapter.
 */
package jetbrains.youtrack.event.gaprest.impl

import javax.ws.rs.Path

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.event.security.ProxyEventAdapter
import jetbrains.youtrack.event.source.eventMergeSource
import jetbrains.youtrack.event.source.filterAccessible
import jetbrains.youtrack.persistent.security.loggedInUserPerRequestSecurityCache
import jetbrains.youtrack.persistent.security.perRequestSecurityCache

import kotlinx.dnq.toXd

import org.springframework.stereotype.Component

/**
 * Provide a distinct independent view entity 'activities'
 */
@Path("activities")
@Component
@RestPublic
class ActivitiesResource : AbstractActivitiesResource(), ActivityIssueQueryFilterable {
    /**
     * The getter rebuilds the sequence on every access, reading the request parameters again each
     * time.
     */
    override val events: Sequence<Event>
        get() {
            val container = extractContainerParam()
            val postFilterByIssueQuery = createIssueQueryFilters(container)
            val selector = extractEventSelector(container)
            val reverse = extractReverseParam()
            return postFilterByIssueQuery(eventMergeSource.getSourceProxyEvents(selector, reverse)).filterAccessible()
        }

    override val takeFromEffectiveSources: Boolean
        get() = true

    /**
     * Both checks must pass, and the container check runs first and short-circuits. The cast
     * throws a ClassCastException for any event that is not a ProxyEventAdapter.
     */
    override fun canAccess(event: Event): Boolean {
        return loggedInUserPerRequestSecurityCache.isAccessible(event.container.toXd(), Operation.READ) &&
            (event as ProxyEventAdapter).isAccessible(perRequestSecurityCache)
    }
}
