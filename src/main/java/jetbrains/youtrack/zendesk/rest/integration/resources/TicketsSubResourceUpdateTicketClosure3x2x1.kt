/*
 * Fills a notification's data with a workflow exception together with the agreement and ticket it
 * concerns, so the notification can report all three.
 */
package jetbrains.youtrack.zendesk.rest.integration.resources

import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.notifications.exceptionNotificationProperty
import jetbrains.youtrack.api.workflow.exceptions.WorkflowException
import jetbrains.youtrack.zendesk.notifications.ZendeskAgreementDTO
import jetbrains.youtrack.zendesk.notifications.ZendeskTicketDTO
import jetbrains.youtrack.zendesk.notifications.agreementNotificationProperty
import jetbrains.youtrack.zendesk.notifications.ticketNotificationProperty
import jetbrains.youtrack.zendesk.persistent.XdAgreement
import jetbrains.youtrack.zendesk.rest.integration.NHDTicket

internal class TicketsSubResourceUpdateTicketClosure3x2x1(private val e: WorkflowException, private val agreement: XdAgreement, private val ticket: NHDTicket) : (NotificationData) -> Unit {
  override fun invoke(data: NotificationData) {
    // Each value goes under its own property key; the agreement and ticket are wrapped in DTOs
    // instead of being stored directly.
    data[exceptionNotificationProperty] = e
    data[agreementNotificationProperty] = ZendeskAgreementDTO(agreement)
    data[ticketNotificationProperty] = ZendeskTicketDTO(ticket)
  }

}
