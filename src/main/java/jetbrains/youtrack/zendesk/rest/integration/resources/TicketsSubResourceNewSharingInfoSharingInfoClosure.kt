/*
 * Copies a ticket's uuid and original id onto a ticket sharing info entity.
 */
package jetbrains.youtrack.zendesk.rest.integration.resources

import jetbrains.youtrack.zendesk.persistent.XdTicketSharingInfo
import jetbrains.youtrack.zendesk.rest.integration.NHDTicket

/**
 * @see TicketsSubResource.newSharingInfo
 */
internal class TicketsSubResourceNewSharingInfoSharingInfoClosure(private val ticket: NHDTicket) : (XdTicketSharingInfo) -> Unit {
    override fun invoke(info: XdTicketSharingInfo) {
        info.uuid = ticket.uuid
        // A missing original id is stored as 0, so 0 stands for a ticket without one.
        info.originalId = ticket.original_id ?: 0
    }
}
