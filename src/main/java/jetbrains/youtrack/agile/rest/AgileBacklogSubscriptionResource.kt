/*
 * Turns live backlog updates on or off for a sprint subscription that the logged-in user already
 * holds on this agile board, keyed by an event-source ticket id. The sprint subscription is looked
 * up first, so a ticket id without one fails before any backlog listener changes. Subscribing
 * loads the backlog's ordered issues and registers a new backlog subscription, replacing any
 * earlier one for that ticket id. Unsubscribing only removes an existing one, and both paths echo
 * the flag and ticket id back.
 */
package jetbrains.youtrack.agile.rest

import javax.ws.rs.POST

import jetbrains.charisma.persistent.issue.IssueNode
import jetbrains.charisma.persistent.issue.IssueTreeLoader
import jetbrains.charisma.persistent.loggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.Resource
import jetbrains.youtrack.agile.settings.Agile
import jetbrains.youtrack.agile.settings.backlogListenerContainer
import jetbrains.youtrack.agile.settings.sprintListenerContainer
import jetbrains.youtrack.agile.sprint.Sprint
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.liveupdate.toIdMap
import jetbrains.youtrack.gaprest.exception.LocalizedNotFoundException
import jetbrains.youtrack.gaprest.exception.require
import jetbrains.youtrack.gaprest.exception.throwPropertyRequiredException

import kotlinx.dnq.toXd

class AgileBacklogSubscriptionResource(val agile: Agile) : Resource<Entity> {

    @POST
    fun updateSubscription(value: BacklogSubscriptionBean): BacklogSubscriptionBean {
        value.require(BacklogSubscriptionBean::subscribe)
        value.require(BacklogSubscriptionBean::eventSourceTicketId)
        // An empty ticket id is rejected the same way as a missing one.
        val eventSourceTicketId = value.eventSourceTicketId.let { if (it.isNotEmpty()) it else throwPropertyRequiredException(BacklogSubscriptionBean::eventSourceTicketId) }
        val user = loggedInUser
        // Throws not-found when none of the user's sprint subscriptions for this board matches the
        // ticket id.
        val sprintSubscription = Sprint.findSubscription(sprintListenerContainer.getAgileSubscriptions(agile.entity, user), eventSourceTicketId)
                ?: throw LocalizedNotFoundException("SprintSubscription.no_subscription_for_ticket_id", eventSourceTicketId)
        val backlogSubscription = value.subscribe

        if (backlogSubscription) {
            value.require(BacklogSubscriptionBean::nodes)
            // The keys of the first component of the id map become the subscribed issue ids and
            // are passed both as the map and as IssueNode roots.
            val (issues) = value.nodes.toIdMap()
            // A request without a query falls back to the empty string.
            val query = if (value.provides(BacklogSubscriptionBean::query)) value.query else ""
            val provider = IssueTreeLoader.getOrderProvider(agile.xdEntity.backlog!!, query, false)
            val users = provider.getIssues(user.toXd<XdUser>(), Context(), true)
            // Removing the old subscription first means re-subscribing with the same ticket id
            // replaces it instead of adding a second listener.
            backlogListenerContainer.findSubscription(eventSourceTicketId)?.let {
                backlogListenerContainer.unsubscribe(it)
            }
            backlogListenerContainer.subscribe(
                    SubscribingBacklogTreeResource.createBacklogSubscription(
                            agile,
                            issues,
                            sprintSubscription,
                            users,
                            issues.map { IssueNode(it.key) }
                    )
            )
        } else {
            // Unsubscribing when nothing is registered for the ticket id does nothing and still
            // returns normally.
            backlogListenerContainer.findSubscription(eventSourceTicketId)?.let {
                backlogListenerContainer.unsubscribe(it)
            }
        }
        return BacklogSubscriptionBean(
                backlogSubscription,
                eventSourceTicketId
        )

    }
}
