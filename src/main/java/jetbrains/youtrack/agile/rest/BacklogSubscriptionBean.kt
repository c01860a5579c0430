package jetbrains.youtrack.agile.rest

import jetbrains.charisma.persistent.issue.IssueNode
import jetbrains.gap.resource.Entity

/**
 * Switches a backlog live-update subscription on or off for the caller's sprint subscription with the ticket
 * [eventSourceTicketId]; to subscribe, [nodes] are the backlog issues the client shows and [query] its search.
 */
open class BacklogSubscriptionBean(
    open val subscribe: Boolean = false,
    open val eventSourceTicketId: String = "",
    open val nodes: List<IssueNode> = emptyList(),
    open val query: String = "",
) : Entity() {
    override val id: String
        get() = eventSourceTicketId

    override fun canAccess(): Boolean = true
}
