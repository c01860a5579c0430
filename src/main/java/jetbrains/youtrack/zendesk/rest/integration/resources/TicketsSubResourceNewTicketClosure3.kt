/*
 * Lazily builds a message showing the incoming ticket uid next to the ticket's own uuid, reporting
 * that they do not match.
 */
package jetbrains.youtrack.zendesk.rest.integration.resources

import jetbrains.youtrack.zendesk.rest.integration.NHDTicket

/**
 * @see TicketsSubResource.newTicket
 */
internal class TicketsSubResourceNewTicketClosure3(private val ticketUid: String, private val ticket: NHDTicket) : () -> Any? {
    override fun invoke(): Any? {
        return "incoming ticket info mismatch: \'$ticketUid\' and \'${ticket.uuid}\'"
    }
}
