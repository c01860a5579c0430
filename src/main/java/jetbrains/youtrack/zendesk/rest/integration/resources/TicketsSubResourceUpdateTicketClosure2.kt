/*
 * Lazily builds a message for a ticket actor that matches no user; a missing actor renders both
 * fields as null.
 */
package jetbrains.youtrack.zendesk.rest.integration.resources

import jetbrains.youtrack.zendesk.rest.integration.NHDTicket

internal class TicketsSubResourceUpdateTicketClosure2(private val ticket: NHDTicket) : () -> Any? {
  override fun invoke(): Any? =
      "can't resolve user by Zendesk uuid '${ticket.current_actor?.uuid}' and name '${ticket.current_actor?.name}'"
}
