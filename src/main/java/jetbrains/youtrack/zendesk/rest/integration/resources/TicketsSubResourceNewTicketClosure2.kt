/*
 * Lazily builds the message that a ticket sharing info already exists for the given ticket uid.
 */
package jetbrains.youtrack.zendesk.rest.integration.resources

/**
 * @see TicketsSubResource.newTicket
 */
internal class TicketsSubResourceNewTicketClosure2(private val ticketUid: String) : () -> Any? {
    override fun invoke(): Any? {
        return "ticket sharing info already found by \'$ticketUid\'"
    }
}
