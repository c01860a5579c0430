/*
 * Lazily builds the message for a ticket requester whom no user could be resolved for.
 */
package jetbrains.youtrack.zendesk.rest.integration.resources

import jetbrains.youtrack.zendesk.rest.integration.NHDTicket

/**
 * @see TicketsSubResource.newSharingInfo
 */
internal class TicketsSubResourceNewSharingInfoClosure(val ticket: NHDTicket) : () -> Any? {
    override fun invoke(): Any? {
        // A null requester renders both quoted values as the text null.
        return "can't resolve user by zendesk uuid \'${ticket.requester?.uuid}\' and name \'${ticket.requester?.name}\'"
    }
}
