/*
 * Lazily builds the message that a workflow blocked creating an issue from the ticket, naming the
 * ticket's original id.
 */
package jetbrains.youtrack.zendesk.rest.integration.resources

import jetbrains.youtrack.zendesk.rest.integration.NHDTicket

/**
 * @see TicketsSubResource.newTicket
 */
internal class TicketsSubResourceNewTicketClosure4(private val ticket: NHDTicket) : () -> Any? {
    override fun invoke(): Any? {
        return "workflow prevents to create new issue from ticket ${ticket.original_id}"
    }
}
