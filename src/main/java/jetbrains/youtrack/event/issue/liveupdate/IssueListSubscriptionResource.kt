/*
 * Handles POST requests that start or stop a live issue-list subscription. Stopping with a
 * nonempty ticket looks up the matching subscription and drops it. Starting returns a new ticket
 * from the event source bus. The ticket's callback runs when an event output is attached: it
 * builds the ID map and project set from the sent issues, parses the query in the optional folder
 * context, and registers an IssueListSubscriptionImpl with the listener container.
 */
package jetbrains.youtrack.event.issue.liveupdate

import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.core.UriInfo

import jetbrains.charisma.persistent.IssueFolder
import jetbrains.charisma.persistent.parser
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.Resource
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.event.liveupdate.toIdMap
import jetbrains.youtrack.eventSource.EventOutputContainer
import jetbrains.youtrack.eventSource.eventSourceBus
import jetbrains.youtrack.gaprest.db.util.findSecured
import jetbrains.youtrack.gaprest.exception.require

import org.springframework.stereotype.Component

@Path("issueListSubscription")
@Component
open class IssueListSubscriptionResource : Resource<Entity> {
    @POST
    fun updateSubscription(value: IssueListSubscriptionBean): IssueListSubscriptionBean {
        value.require(IssueListSubscriptionBean::subscribe)

        // A request without a ticket gives the empty string, which skips the unsubscribe lookup
        // below and is what gets returned when not subscribing.
        val ticket = if (value.provides(IssueListSubscriptionBean::ticket)) value.ticket else ""

        val listener = issueListListenerContainer

        if (ticket.isNotEmpty() && !value.subscribe)
            listener.findSubscription(ticket)?.run {
                listener.unsubscribe(this)
            }

        return IssueListSubscriptionBean(value.subscribe, if (value.subscribe)
            eventSourceBus.createTicket(createSubscription@{ output: EventOutputContainer, _: UriInfo ->
                val (id, projects) = value.issues.toIdMap()

                val folder = if (value.provides(IssueListSubscriptionBean::context)) value.context?.findSecured() as IssueFolder? else null
                // An absent or null query is parsed as an empty string; with no folder, the parser
                // gets an empty folder list.
                val parseResult = parser.parse(listOfNotNull(folder?.xdEntity),
                        if (value.provides(IssueListSubscriptionBean::query)) value.query ?: "" else "",
                        Context())

                listener.subscribe(IssueListSubscriptionImpl(output, id, projects, parseResult, listener::unsubscribe))
            })
        else ticket)
    }
}
