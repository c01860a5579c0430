package jetbrains.youtrack.eventSource

import jetbrains.gap.resource.Entity

/**
 * A live update subscription request or answer: the ticket names the event stream, empty when
 * there is none.
 */
abstract class SseSubscription(ticket: String?) : Entity() {
    open val ticket: String = ticket ?: ""

    override val id: String
        get() = ticket
}
