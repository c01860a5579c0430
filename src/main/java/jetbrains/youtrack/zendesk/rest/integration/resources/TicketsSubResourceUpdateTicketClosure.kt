/*
 * Lazily builds a message reporting that the stored sharing info's uuid and the incoming ticket's
 * uuid differ, quoting both values.
 */
package jetbrains.youtrack.zendesk.rest.integration.resources

import jetbrains.youtrack.zendesk.persistent.XdTicketSharingInfo
import jetbrains.youtrack.zendesk.rest.integration.NHDTicket

internal class TicketsSubResourceUpdateTicketClosure(private val sharingInfo: XdTicketSharingInfo, private val ticket: NHDTicket) : () -> Any? {
  override fun invoke(): Any? =
      "ticket sharing info mismatch: '${sharingInfo.uuid}' and '${ticket.uuid}'"
}
