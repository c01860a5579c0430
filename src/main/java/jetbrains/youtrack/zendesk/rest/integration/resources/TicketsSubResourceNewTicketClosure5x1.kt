/*
 * Fills a NotificationData with a caught throwable plus the agreement and ticket it concerns, so
 * an error notification can report all three. The agreement and ticket are converted to their DTO
 * types on each invoke, and the throwable is assigned directly.
 */
package jetbrains.youtrack.zendesk.rest.integration.resources

import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.notifications.exceptionNotificationProperty
import jetbrains.youtrack.zendesk.notifications.ZendeskAgreementDTO
import jetbrains.youtrack.zendesk.notifications.ZendeskTicketDTO
import jetbrains.youtrack.zendesk.notifications.agreementNotificationProperty
import jetbrains.youtrack.zendesk.notifications.ticketNotificationProperty
import jetbrains.youtrack.zendesk.persistent.XdAgreement
import jetbrains.youtrack.zendesk.rest.integration.NHDTicket

/**
 * @see TicketsSubResource.newTicket
 */
internal class TicketsSubResourceNewTicketClosure5x1(
    val e: Throwable,
    val agreement: XdAgreement,
    val ticket: NHDTicket
) : (NotificationData) -> Unit {
    override fun invoke(notifyCase: NotificationData) {
        // The exception property takes the place of the command list property that the
        // sharing-info closure fills.
        notifyCase[exceptionNotificationProperty] = e
        notifyCase[agreementNotificationProperty] = ZendeskAgreementDTO(agreement)
        notifyCase[ticketNotificationProperty] = ZendeskTicketDTO(ticket)
    }
}
