package jetbrains.youtrack.eventSource

/**
 * A live update subscription request or answer: the ticket names the event stream, empty when
 * there is none.
 */
open class SseSubscription(ticket: String?) {
    val ticket: String = ticket ?: ""
}
