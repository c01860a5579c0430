/*
 * Builds the query condition that matches ticket sharing infos whose uuid equals the captured
 * ticket uid.
 */
package jetbrains.youtrack.zendesk.rest.integration.resources

import jetbrains.youtrack.zendesk.persistent.XdTicketSharingInfo
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

/**
 * @see TicketsSubResource.newTicket
 */
internal class TicketsSubResourceNewTicketClosure(private val ticketUid: String) : (FilteringContext, XdTicketSharingInfo) -> XdSearchingNode {
    override fun invoke(filter: FilteringContext, sharingInfo: XdTicketSharingInfo): XdSearchingNode {
        // The with block brings the filtering context's eq into scope, producing a searching node
        // rather than a Boolean.
        return with(filter) { sharingInfo.uuid eq ticketUid }
    }
}
