package jetbrains.youtrack.agile.rest

import jetbrains.youtrack.agile.sprint.Sprint
import jetbrains.youtrack.eventSource.SseSubscription

/**
 * Asks for a live update subscription to a [sprint] of the board; the answer carries the ticket of its event stream.
 */
open class SprintSubscriptionBean(
    open val sprint: Sprint? = null,
    ticket: String = "",
) : SseSubscription(ticket) {
    override fun canAccess(): Boolean = true
}
