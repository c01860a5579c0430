/*
 * Wraps a stored agreement for notification templates, reading its name and command on each access
 * and building ticket URLs through the issue links provider.
 */
package jetbrains.youtrack.zendesk.notifications

import jetbrains.youtrack.zendesk.persistent.XdAgreement
import jetbrains.youtrack.zendesk.zendeskIssueLinksProvider

class ZendeskAgreementDTO(private val agreement: XdAgreement) {
  val name: String get() = agreement.name
  val command: String? get() = agreement.command

  fun getTicketUrl(ticketId: Int): String {
    return zendeskIssueLinksProvider.getIssueUrl(agreement, ticketId)
  }
}
