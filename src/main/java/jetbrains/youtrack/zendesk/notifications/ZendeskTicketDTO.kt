/*
 * Read-only template view of an NHDTicket: id and subject pass through, the actor's name is read
 * null-safely, and original_id is turned into a string, or null when absent.
 */
package jetbrains.youtrack.zendesk.notifications

import jetbrains.youtrack.zendesk.rest.integration.NHDTicket

class ZendeskTicketDTO(private val ticket: NHDTicket) {
    val id get() = ticket.original_id

    val subject get() = ticket.subject

    val currentActor get() = ticket.current_actor?.name

    val original_id get() = ticket.original_id?.let { "" + it }
}
